/*
 * Lists polls fetched from Poll_API.getAll in a vertical RecyclerView and opens the tapped poll in
 * WebActivity, using its Link and Titulo. onStart sets the "Enquetes" toolbar title and the
 * background on each start. onCreateView shows the progress bar and enqueues the request. The
 * callback attaches a PollsAdapter, with this fragment as its click listener, only when the
 * response succeeded, and it hides the progress bar on both success and failure.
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

public class PollsFragment extends MainFragment implements AdapterOnClickListener {
    private View vw;
    private List<Poll> mList;
    private PollsAdapter mAdapter;
    private RecyclerView mRecycler;

    /**
     * Takes no parameters and sets no arguments, so nothing needs restoring on recreation.
     */
    public static PollsFragment newInstance(){
        PollsFragment fragment = new PollsFragment();
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        setCustomToolbar("Enquetes");
        setCustomBackground();
    }

    //region Override
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vw = inflater.inflate(R.layout.fragment_polls, container, false);
        ShowProgressBar();

        LinearLayoutManager layout = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);
        mRecycler = (RecyclerView) vw.findViewById(R.id.rv_polls);
        mRecycler.setHasFixedSize(true);
        mRecycler.setLayoutManager(layout);

        Poll_API polls_api = ServiceGenerator.retrofit().create(Poll_API.class);
        Call<List<Poll>> service = polls_api.getAll(ServiceGenerator.getHeaders(getActivity()));
        service.enqueue(new Callback<List<Poll>>() {
            @Override
            public void onResponse(Call<List<Poll>> call, Response<List<Poll>> response) {
                // A non-successful response leaves the RecyclerView without an adapter, so no
                // polls are shown.
                if(response.isSuccessful())
                {
                    mList = response.body();
                    mAdapter = new PollsAdapter(getActivity(), mList);
                    mAdapter.setmAdapterOnClickListener(PollsFragment.this);
                    mRecycler.setAdapter(mAdapter);
                }
                // Hidden after both branches of the success check, so the spinner is cleared
                // whenever the server answers.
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
        // The position indexes the adapter's own mList; Link and Titulo become the web screen's
        // address and title.
        Poll item = mAdapter.mList.get(position);
        WebActivity.startActivity(getActivity(),item.Link, item.Titulo);
    }
    //endregion

}
