/*
 * Loads the user ranking, shows the top three on a podium above a full vertical list, and opens a
 * user's profile when a row is tapped. onCreateView fires the Retrofit request. On success, the
 * callback finds the signed-in user's entry and saves its points and position through
 * Authentication.SetPoints. It then binds a RankingAdapter and fills the podium views through
 * PrintFirstsRanking. The adapter and the click handler both read the same mList, so a row
 * position indexes the entry that row shows.
 */
package br.com.beltebex.project.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.beltebex.project.API.Ranking_API;
import br.com.beltebex.project.Activity.UsuarioActivity;
import br.com.beltebex.project.Adapter.RankingAdapter;
import br.com.beltebex.project.Classes.Ranking;
import br.com.beltebex.project.Interface.AdapterOnClickListener;
import br.com.beltebex.project.POJO.Authentication;
import br.com.beltebex.project.R;
import br.com.beltebex.project.Utils.ImageUtils;
import br.com.beltebex.project.Utils.ServiceGenerator;

import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RankingFragment extends MainFragment implements AdapterOnClickListener {

    private View vw;
    private RecyclerView mRecycler;
    private RankingAdapter mAdapter;

    private List<Ranking> mList;

    public static RankingFragment newInstance() {
        RankingFragment fragment = new RankingFragment();
        fragment.setArguments(new Bundle());

        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        setCustomToolbar(R.string.menu_ranking);
        setCustomBackground();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in vw because PrintFirstsRanking looks up the podium views on
        // it later, from inside the callback.
        vw = inflater.inflate(R.layout.fragment_ranking, container, false);
        ShowProgressBar();

        mRecycler = (RecyclerView)vw.findViewById(R.id.rv_ranking);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(manager);
        mRecycler.setHasFixedSize(true);

        // The request is asynchronous; the progress bar shown above is hidden in both callbacks.
        ServiceGenerator.retrofit().create(Ranking_API.class).GetRanking(ServiceGenerator.getHeaders(getActivity())).enqueue(new Callback<List<Ranking>>() {
            @Override
            public void onResponse(Call<List<Ranking>> call, Response<List<Ranking>> response) {
                // Results are used only for a successful status and when validarIsVisivel() is
                // true.
                if(response.isSuccessful() && validarIsVisivel()) {
                    mList = response.body();
                    // Id of the user cached by Authentication, compared against each entry's
                    // UserId.
                    int usuarioId = Authentication.getAuthenticated(getActivity()).Id;
                    // Scans the whole list; every entry whose UserId matches rewrites the stored
                    // user's points and position, so if the id appeared twice the later entry
                    // would win.
                    for (Ranking rank : mList) {
                        if (rank.UserId == usuarioId) {
                            Authentication.SetPoints(getActivity(), rank);
                        }
                    }
                    mAdapter = new RankingAdapter(getActivity(), mList);
                    mAdapter.setmAdapterOnClickListener(RankingFragment.this);
                    mRecycler.setAdapter(mAdapter);

                    // Called only after mList is assigned, since it reads the first three entries
                    // from it.
                    PrintFirstsRanking();
                }

                HiddenProgressBar();
            }

            @Override
            public void onFailure(Call<List<Ranking>> call, Throwable t) {
                HiddenProgressBar();
            }
        });

        return vw;
    }

    /**
     * Fills up to three podium slots from the head of mList in list order, so the server's
     * ordering decides who is first. A slot with no entry keeps the layout's default content: for
     * a list of two, user3 is null and the third slot is left untouched.
     */
    private void PrintFirstsRanking()
    {
        PorterShapeImageView img_user1 = (PorterShapeImageView)vw.findViewById(R.id.img_user_1);
        PorterShapeImageView img_user2 = (PorterShapeImageView)vw.findViewById(R.id.img_user_2);
        PorterShapeImageView img_user3 = (PorterShapeImageView)vw.findViewById(R.id.img_user_3);

        TextView tv_pontos1 = (TextView)vw.findViewById(R.id.tv_pontos1);
        TextView tv_pontos2 = (TextView)vw.findViewById(R.id.tv_pontos2);
        TextView tv_pontos3 = (TextView)vw.findViewById(R.id.tv_pontos3);

        TextView tv_nome1 = (TextView)vw.findViewById(R.id.tv_nome1);
        TextView tv_nome2 = (TextView)vw.findViewById(R.id.tv_nome2);
        TextView tv_nome3 = (TextView)vw.findViewById(R.id.tv_nome3);

        // The size checks keep short lists from throwing IndexOutOfBounds; an empty list leaves
        // all three slots null and nothing is set.
        Ranking user1 = (mList.size() > 0 ? mList.get(0) : null);
        Ranking user2 = (mList.size() > 1 ? mList.get(1) : null);
        Ranking user3 = (mList.size() > 2 ? mList.get(2) : null);

        if(user1 != null) {
            ImageUtils.LoadImageByUrl(getActivity(), user1.Avatar, img_user1);
            tv_nome1.setText(user1.Nome);
            tv_pontos1.setText(String.valueOf(user1.Pontos));
        }
        if(user2 != null) {
            ImageUtils.LoadImageByUrl(getActivity(), user2.Avatar, img_user2);
            tv_nome2.setText(user2.Nome);
            tv_pontos2.setText(String.valueOf(user2.Pontos));
        }
        if(user3 != null) {
            ImageUtils.LoadImageByUrl(getActivity(), user3.Avatar, img_user3);
            tv_nome3.setText(user3.Nome);
            tv_pontos3.setText(String.valueOf(user3.Pontos));
        }
    }

    @Override
    public void onAdapterOnClickListener(View view, int position) {
        // The adapter's position maps straight into mList because the adapter was built from that
        // same list.
        Ranking rank = mList.get(position);

        Intent intent = new Intent(getActivity(), UsuarioActivity.class);
        // The profile screen receives the ranked user's id under the "usuarioId" key.
        intent.putExtra("usuarioId", rank.UserId);

        startActivity(intent);
    }
}
