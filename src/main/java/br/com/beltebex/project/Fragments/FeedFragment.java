/*
 * The home feed screen asks the publication API for posts and then embeds a Perfil_tab_feed child
 * fragment in the rv_feed container, holding those posts and the authenticated user's AllowFeed
 * flag. It uses the default background. When the options menu is prepared, it hides the search
 * action and tints the message icon black.
 */
package br.com.beltebex.project.Fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import br.com.beltebex.project.API.Publicacao_API;
import br.com.beltebex.project.Classes.Publicacao;
import br.com.beltebex.project.POJO.Authentication;
import br.com.beltebex.project.R;
import br.com.beltebex.project.TabFragment.Perfil_tab_feed;
import br.com.beltebex.project.Utils.ServiceGenerator;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedFragment extends MainFragment {

    private View vw;

    public static FeedFragment newInstance() {
        FeedFragment fragment = new FeedFragment();
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        setCustomToolbar(R.string.app_name);
        setDefaultBackground();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        vw = inflater.inflate(R.layout.fragment_feed, container, false);

        ShowProgressBar();

        // The Retrofit instance is built with ServiceGenerator.retrofit(Publicacao.class), not the
        // no-argument form.
        Publicacao_API api = ServiceGenerator.retrofit(Publicacao.class).create(Publicacao_API.class);
        Call<List<Publicacao>> call = api.GetPosts(ServiceGenerator.getHeaders(getActivity()), 1);
        call.enqueue(new Callback<List<Publicacao>>() {
            @Override
            public void onResponse(Call<List<Publicacao>> call, Response<List<Publicacao>> response) {
                List<Publicacao> mList = response.body();

                if (response.isSuccessful() && mList != null) {
                    // The child fragment is added only while validarIsVisivel passes; otherwise
                    // the progress bar is simply hidden.
                    if (validarIsVisivel()) {

                        Perfil_tab_feed perfil_tab_feed = Perfil_tab_feed.newInstance(mList,
                                Authentication.getAuthenticated(getActivity()).AllowFeed, true);

                        // commitAllowingStateLoss lets the transaction go through even if the
                        // activity's state was saved before the response came back, instead of
                        // throwing.
                        getChildFragmentManager().beginTransaction()
                                .add(R.id.rv_feed, perfil_tab_feed)
                                .commitAllowingStateLoss();
                    }
                }

                HiddenProgressBar();
            }

            @Override
            public void onFailure(Call<List<Publicacao>> call, Throwable t) {
                HiddenProgressBar();
                // Failures also show the exception's localized message briefly, while the
                // fragment is still shown.
                if (validarIsVisivel())
                    Toast.makeText(getContext(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });


        return vw;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        MenuItem item = menu.findItem(R.id.action_search);
        // This assumes the menu holds both action_search and action_message; findItem returns null
        // for an item that is missing.
        item.setVisible(false);

        Drawable icon = menu.findItem(R.id.action_message).getIcon();
        if (icon != null) {
            // mutate gives this icon its own state, so the black filter does not recolor other
            // drawables loaded from the same resource.
            icon.mutate();
            icon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
