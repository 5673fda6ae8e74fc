/*
 * Shows a vertical list of Poll entries fetched from one of two server endpoints, and opens a web
 * screen for the tapped entry. The endpoint and activity title are chosen by the typeInfos value
 * passed to newInstance. onCreate reads that value back from the arguments, and onCreateView
 * switches on it to pick the call. The request is asynchronous: onResponse builds the adapter and
 * registers this fragment as its click listener, which is how taps reach onAdapterOnClickListener.
 * The progress bar shown in onCreateView is hidden whether the call succeeds or fails.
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

public class InfosFragment extends MainFragment implements AdapterOnClickListener{
    private View vw;
    private List<Poll> mList;
    private PollsAdapter mAdapter;
    private RecyclerView mRecycler;
    /**
     * Mode of the screen, read from the arguments in onCreate; honors selects the "Homenagens"
     * title and getHomenagens, and every other value goes to the default branch.
     */
    private typeInfos type;

    /**
     * Serialized into the arguments bundle under the key "type", so both constants survive
     * fragment recreation.
     */
    public enum typeInfos {
        honors, infos;
    }

    /**
     * type goes in the arguments too, so a fragment recreated through the empty constructor gets
     * it back in onCreate. It must not be null, because onCreateView switches on it.
     */
    public static InfosFragment newInstance(typeInfos type){
        InfosFragment fragment = new InfosFragment();
        fragment.type = type;
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the background is set here; the title comes from setTitle in onCreateView, based on
        // type.
        setCustomBackground();
    }

    //region Override
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the field set by newInstance with the value from the arguments, which is the
        // only copy left after the system recreates the fragment.
        type = (typeInfos) getArguments().getSerializable("type");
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

        Poll_API api = ServiceGenerator.retrofit().create(Poll_API.class);
        Call<List<Poll>> service;
        // infos has no case of its own and reaches the default branch, which sets "Informações"
        // and calls getAllExtrasMenu.
        switch (type){
            case honors:
                getActivity().setTitle("Homenagens");
                service = api.getHomenagens(ServiceGenerator.getHeaders(getActivity()));
                break;
            default:
                getActivity().setTitle("Informações");
                service = api.getAllExtrasMenu(ServiceGenerator.getHeaders(getActivity()));
                break;
        }
        service.enqueue(new Callback<List<Poll>>() {
            @Override
            public void onResponse(Call<List<Poll>> call, Response<List<Poll>> response) {
                // A non-successful response leaves the RecyclerView without an adapter, so the
                // list stays empty.
                if(response.isSuccessful())
                {
                    mList = response.body();
                    mAdapter = new PollsAdapter(getActivity(), mList);
                    mAdapter.setmAdapterOnClickListener(InfosFragment.this);
                    mRecycler.setAdapter(mAdapter);
                }
                // Runs after both outcomes of the success check, so the spinner never stays up
                // once the server has answered.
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
        // The position is looked up in the adapter's own mList, the list the adapter was built
        // with from the response; Link and Titulo become the web screen's address and title.
        Poll item = mAdapter.mList.get(position);
        WebActivity.startActivity(getActivity(),item.Link, item.Titulo);
    }
    //endregion
}
