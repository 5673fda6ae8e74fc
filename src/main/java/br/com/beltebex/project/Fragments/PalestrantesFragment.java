/*
 * Lists speakers fetched through Palestrante_API in a vertical RecyclerView and opens
 * PalestranteActivity for the tapped speaker. onStart sets the toolbar from a string resource and
 * the background. onCreateView shows the progress bar and enqueues the request. The callback keeps
 * the list and attaches an adapter only when the response succeeded and validarIsVisivel() is
 * true, and it hides the progress bar on every outcome. The fragment registers itself as the
 * adapter's click listener, so taps arrive in onAdapterOnClickListener with a position into mList.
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

import br.com.beltebex.project.API.Palestrante_API;
import br.com.beltebex.project.Activity.PalestranteActivity;
import br.com.beltebex.project.Adapter.PalestranteAdapter;
import br.com.beltebex.project.Classes.Palestrante;
import br.com.beltebex.project.Interface.AdapterOnClickListener;
import br.com.beltebex.project.R;
import br.com.beltebex.project.Utils.ServiceGenerator;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PalestrantesFragment extends MainFragment implements AdapterOnClickListener {

    private View mView;
    private PalestranteAdapter mAdapter;
    private List<Palestrante> mList;
    private RecyclerView mRecycler;
    private TextView tv_titlePage;

    @Override
    public void onStart() {
        super.onStart();
        // Uses a string resource rather than a literal, unlike the notifications and polls
        // screens.
        setCustomToolbar(R.string.menu_palestrantes);
        setCustomBackground();
    }
    public static PalestrantesFragment newInstance() {
        Bundle args = new Bundle();
        PalestrantesFragment fragment = new PalestrantesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //region Override
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the exhibitors layout and its rv_expositores list for speakers.
        mView = inflater.inflate(R.layout.fragment_expositores, container, false);
        ShowProgressBar();

        mRecycler = (RecyclerView)mView.findViewById(R.id.rv_expositores);
        LinearLayoutManager layout = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);
        mRecycler.setLayoutManager(layout);
        mRecycler.setHasFixedSize(true);

        Palestrante_API api = ServiceGenerator.retrofit().create(Palestrante_API.class);
        Call<List<Palestrante>> service = api.GetAllPalestrantes(ServiceGenerator.getHeaders(getActivity()));
        service.enqueue(new Callback<List<Palestrante>>() {
            @Override
            public void onResponse(Call<List<Palestrante>> call, Response<List<Palestrante>> response) {
                // Both conditions must hold; a response that arrives while validarIsVisivel() is
                // false is discarded without binding.
                if(response.isSuccessful() && validarIsVisivel()){
                    // mList is assigned before the adapter exists, so any click handled later
                    // finds it set.
                    mList = response.body();
                    mAdapter = new PalestranteAdapter(getActivity(), mList);
                    mAdapter.setmAdapterOnClickListener(PalestrantesFragment.this);
                    mRecycler.setAdapter(mAdapter);
                }
                HiddenProgressBar();
            }

            @Override
            public void onFailure(Call<List<Palestrante>> call, Throwable t) {
                HiddenProgressBar();
            }
        });

        return mView;
    }
    @Override
    public void onAdapterOnClickListener(View view, int position) {
        // The position comes from the adapter, which was built on this same mList.
        Palestrante item = mList.get(position);
        Intent intent = new Intent(getActivity(), PalestranteActivity.class);
        // The whole Palestrante object goes in as an extra, which requires the class to be
        // Serializable or Parcelable for putExtra to accept it.
        intent.putExtra("palestrante", item);
        startActivity(intent);
    }
    //endregion
}
