/*
 * Shows one agenda category as a sectioned list with endless scroll and a search: onRefresh loads
 * page 1 into mList and a new adapter, the scroll listener calls onNextPage when the last row is
 * visible, and onNextPage merges the next page into mList and the adapter. The identity of mList
 * marks which load a page request belongs to, and isLoading keeps only one next-page request
 * pending. Star clicks toggle favorites with an immediate change that the API callbacks undo on
 * failure.
 */
package br.com.beltebex.project.Fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.beltebex.project.API.Agenda_API;
import br.com.beltebex.project.Activity.AgendaActivity;
import br.com.beltebex.project.Activity.MainActivity;
import br.com.beltebex.project.Classes.Agenda;
import br.com.beltebex.project.Interface.SectionOnClickListener;
import br.com.beltebex.project.R;
import br.com.beltebex.project.Section.AgendaSection;
import br.com.beltebex.project.Utils.ServiceGenerator;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AgendaFragment extends MainFragment implements SectionOnClickListener, SearchView.OnQueryTextListener {

    private View vw;
    private RecyclerView mRecycle;
    private SectionedRecyclerViewAdapter mAdapter;
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Current map from section title to items; replaced by a new object on each refresh, which
     * onNextPage compares against to spot stale pages.
     */
    private LinkedHashMap<String, List<Agenda>> mList;
    /**
     * True while a next-page request is pending, so scrolling does not send it twice.
     */
    private boolean isLoading = false;
    private int categoryId;
    /**
     * The last page merged into mList; reset to 1 by each refresh.
     */
    private int page = 1;
    private String search = "";

    public AgendaFragment() {
    }

    /**
     * Kept in the arguments too, so a fragment recreated through the empty constructor gets its
     * category and search back in onCreate.
     */
    public static AgendaFragment newInstance(int id, String search) {
        AgendaFragment fragment = new AgendaFragment();
        fragment.categoryId = id;
        fragment.search = search;
        Bundle args = new Bundle();
        args.putInt("categoryId", id);
        args.putString("search", search);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments win over the fields; newInstance sets both alike, and after recreation
        // only the arguments survive.
        categoryId = getArguments().getInt("categoryId");
        search = getArguments().getString("search");
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vw = inflater.inflate(R.layout.tab_usuarios_fragment, container, false);

        mRecycle = vw.findViewById(R.id.rv_users);
        mRecycle.hasFixedSize();

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager llm = (LinearLayoutManager) mRecycle.getLayoutManager();

                // one header row per section plus its items
                int itemcount = mList.size();

                for (List<Agenda> ls : mList.values()) {
                    itemcount += ls.size();
                }

                int lastVisibleItemPosition = llm.findLastVisibleItemPosition();

                // Example: sections A with 2 items and B with 1 item count 2 headers plus 3 items,
                // 5 rows; when the last visible position is 4, 5 == 4 + 1 and the next page is
                // asked for. The equality holds only at the very end, and isLoading stops repeats
                // while a page is pending.
                if (!isLoading && itemcount == lastVisibleItemPosition + 1) {
                    onNextPage();
                }
            }
        };

        LinearLayoutManager lltm = new LinearLayoutManager(getActivity());
        lltm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycle.setLayoutManager(lltm);
        mRecycle.setOnScrollListener(scrollListener);

        // The first page loads as soon as the view exists.
        onRefresh();

        return vw;
    }

    private void onRefresh() {
        super.ShowProgressBar();
        // Paging restarts from page 1 with each refresh, including one for a new search.
        page = 1;

        Agenda_API API = ServiceGenerator.retrofit(Agenda.class).create(Agenda_API.class);
        API.GetAllAgenda(ServiceGenerator.getHeaders(getActivity()), categoryId, page, this.search).enqueue(new Callback<LinkedHashMap<String, List<Agenda>>>() {
            @Override
            public void onResponse(Call<LinkedHashMap<String, List<Agenda>>> call, Response<LinkedHashMap<String, List<Agenda>>> response) {

                if (response.isSuccessful()) {
                    // A new adapter per refresh drops every section from the earlier load or
                    // search.
                    mAdapter = new SectionedRecyclerViewAdapter();

                    // A new map object, so page requests sent for the old one fail the identity
                    // check in onNextPage.
                    mList = response.body();
                    if (mList.size() > 0) {
                        for (Map.Entry<String, List<Agenda>> entry : mList.entrySet()) {
                            AgendaSection adapter = new AgendaSection(getActivity(), entry.getKey(), entry.getValue(), R.layout.section_header, R.layout.item_agenda);
                            adapter.setmAdapterOnClickListener(AgendaFragment.this);
                            mAdapter.addSection(adapter);
                        }
                    }
                    mRecycle.setAdapter(mAdapter);
                }

                // Reached for both success and error status codes.
                AgendaFragment.super.HiddenProgressBar();
            }

            @Override
            public void onFailure(Call<LinkedHashMap<String, List<Agenda>>> call, Throwable t) {
                AgendaFragment.super.HiddenProgressBar();
            }
        });
    }

    private void onNextPage() {
        // With category 0 there is no paging; the first page is all that loads.
        if(categoryId == 0)
            return;

        Agenda_API API = ServiceGenerator.retrofit(Agenda.class).create(Agenda_API.class);
        // The next page is asked for; page advances only when its answer is merged, so a failed
        // page is asked for again on the next scroll.
        final LinkedHashMap<String, List<Agenda>> lista = mList;

        // Set before enqueueing and cleared in both callbacks, whatever the outcome.
        isLoading = true;
        API.GetAllAgenda(ServiceGenerator.getHeaders(getActivity()), categoryId, page + 1, this.search).enqueue(new Callback<LinkedHashMap<String, List<Agenda>>>() {
            @Override
            public void onResponse(Call<LinkedHashMap<String, List<Agenda>>> call, Response<LinkedHashMap<String, List<Agenda>>> response) {

                // A page asked for before a new search was refreshed in belongs to the old list.
                if (response.isSuccessful() && lista == mList) {
                    // Example: after a refresh page is 1, this request asked for page 2, and page
                    // becomes 2, so the next scroll asks for page 3.
                    page++;

                    LinkedHashMap<String, List<Agenda>> newList = response.body();
                    if (newList.size() > 0) {
                        for (Map.Entry<String, List<Agenda>> entry : newList.entrySet()) {
                            // A known key appends to that list in mList. A new key is put into
                            // mList and gets a section at the end, so the scroll row count has it.
                            if(mList.containsKey(entry.getKey())) {
                                mList.get(entry.getKey()).addAll(entry.getValue());
                            } else {
                                mList.put(entry.getKey(), entry.getValue());
                                AgendaSection adapter = new AgendaSection(getActivity(), entry.getKey(), entry.getValue(), R.layout.section_header, R.layout.item_agenda);
                                adapter.setmAdapterOnClickListener(AgendaFragment.this);
                                mAdapter.addSection(adapter);
                            }
                        }
                        // Rebinds every row after the merge.
                        mAdapter.notifyDataSetChanged();
                    }
                }

                // Cleared even for stale or error responses, so the next scroll to the end can try
                // again.
                isLoading = false;
            }

            @Override
            public void onFailure(Call<LinkedHashMap<String, List<Agenda>>> call, Throwable t) {
                isLoading = false;
            }
        });
    }

    @Override
    public void onAdapterOnClickListener(View v, int position, Object obj) {
        // obj is the item bound to the clicked row; null is ignored, and any view other than the
        // star opens the item's detail screen.
        Agenda evento = (Agenda) obj;
        if (evento != null) {
            if (v.getId() != R.id.img_favorite) {
                AgendaActivity.launch((MainActivity) getActivity(), evento);
            } else {
                Agenda_API mAPI = ServiceGenerator.retrofit().create(Agenda_API.class);

                ImageView img = (ImageView) v;

                // The flag and icon change at once; AddFavorito and RemoveFavorito turn them back
                // when the server does not save the change.
                if (evento.Favorito) {
                    evento.Favorito = false;
                    RemoveFavorito(mAPI, evento);

                    img.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_star_border_black_24dp));
                    img.setColorFilter(ContextCompat.getColor(getContext(), R.color.grayc1c1));
                } else {
                    evento.Favorito = true;
                    // Only the add path notifies the adapter; the remove path changes the star
                    // view directly.
                    mAdapter.notifyItemChanged(position);

                    AddFavorito(mAPI, evento);

                    img.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_star_black_24dp));
                    img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                }
            }
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing does nothing; the search runs only on submit.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The new query replaces search but not the arguments, so a recreated fragment goes back
        // to the search it was built with.
        this.search = query;
        onRefresh();
        return false;
    }

    /**
     * The response body is discarded; an error response or a failure turns the flag back and
     * rebinds the rows.
     */
    private void AddFavorito(Agenda_API mAPI, final Agenda evento) {
        mAPI.AddFavorite(ServiceGenerator.getHeaders(getActivity()), evento.Id).enqueue(new Callback<Agenda>() {
            @Override
            public void onResponse(Call<Agenda> call, Response<Agenda> response) {
                // An error status goes through onFailure; its Throwable is never read, so null is
                // passed.
                if (!response.isSuccessful()) onFailure(call, null);
            }

            @Override
            public void onFailure(Call<Agenda> call, Throwable t) {
                // Undoes the immediate add on the same object the clicked row carried, then
                // rebinds every row.
                evento.Favorito = false;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The response body is discarded; an error response or a failure turns the flag back and
     * rebinds the rows.
     */
    private void RemoveFavorito(Agenda_API mAPI, final Agenda evento) {
        mAPI.RemoveFavorite(ServiceGenerator.getHeaders(getActivity()), evento.Id).enqueue(new Callback<Agenda>() {
            @Override
            public void onResponse(Call<Agenda> call, Response<Agenda> response) {
                if (!response.isSuccessful()) onFailure(call, null);
            }

            @Override
            public void onFailure(Call<Agenda> call, Throwable t) {
                // Restores the favorite flag and rebinds every row to show the filled star.
                evento.Favorito = true;
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
