/*
 * Lists polls fetched from the Poll API, and opening one shows its Link in WebActivity with its
 * Titulo as the title. The adapter is built only after a successful response, so until then
 * mAdapter is null and the list has no adapter. The progress bar shown in onCreateView is hidden
 * by both callbacks.
 */
package br.com.beltebex.project.Fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.beltebex.project.API.Poll_API;
import br.com.beltebex.project.Activity.WebActivity;
import br.com.beltebex.project.Adapter.PollsAdapter;
import br.com.beltebex.project.Classes.Poll;
import br.com.beltebex.project.Interface.AdapterOnClickListener;
import br.com.beltebex.project.R;
import br.com.beltebex.project.Utils.ServiceGenerator;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExtraMenuFragment extends MainFragment implements AdapterOnClickListener {
    private View vw;
    private RecyclerView mRecycler;
    private PollsAdapter mAdapter;
    /**
     * Holds the response body exactly as it is given to the adapter.
     */
    private List<Poll> mList;

    public static ExtraMenuFragment newInstance() {
        ExtraMenuFragment fragment = new ExtraMenuFragment();
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        setCustomToolbar("Enquetes");
        setCustomBackground();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        vw = inflater.inflate(R.layout.fragment_polls, container, false);
        ShowProgressBar();

        LinearLayoutManager linear = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecycler = (RecyclerView) vw.findViewById(R.id.rv_polls);
        mRecycler.setHasFixedSize(true);
        mRecycler.setLayoutManager(linear);

        Poll_API api = ServiceGenerator.retrofit().create(Poll_API.class);
        api.getAll(ServiceGenerator.getHeaders(getActivity())).enqueue(new Callback<List<Poll>>() {
            @Override
            public void onResponse(Call<List<Poll>> call, Response<List<Poll>> response) {
                // After an unsuccessful response no adapter is set, and the list stays empty.
                if (response.isSuccessful()) {
                    mList = response.body();
                    mAdapter = new PollsAdapter(getActivity(), mList);
                    mAdapter.setmAdapterOnClickListener(ExtraMenuFragment.this);
                    mRecycler.setAdapter(mAdapter);
                }

                HiddenProgressBar();
            }

            @Override
            public void onFailure(Call<List<Poll>> call, Throwable t) {
                HiddenProgressBar();
            }
        });


        return vw;
    }

    @Override
    public void onAdapterOnClickListener(View view, int position) {
        // Reads from the adapter's own list, which exists only after a successful response has
        // assigned mAdapter.
        Poll data = mAdapter.mList.get(position);
        WebActivity.startActivity(getActivity(), data.Link, data.Titulo);
    }
}
