/*
 * Shows exhibitors grouped into sections, one section for each key of a map returned by the
 * Expositor API. The typeList given to newInstance chooses both the endpoint and the activity
 * title; it is stored in the arguments and read back in onCreate before onCreateView switches on
 * it. Each map entry becomes an ExpositorAdapter section inside one SectionedRecyclerViewAdapter.
 * Tapping an item opens ExpositorActivity with that exhibitor.
 */
package br.com.beltebex.project.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.beltebex.project.API.Expositor_API;
import br.com.beltebex.project.Activity.ExpositorActivity;
import br.com.beltebex.project.Adapter.ExpositorAdapter;
import br.com.beltebex.project.Classes.Expositor;
import br.com.beltebex.project.Interface.SectionOnClickListener;
import br.com.beltebex.project.R;
import br.com.beltebex.project.Utils.ServiceGenerator;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExpositoresFragment extends MainFragment implements SectionOnClickListener {

    private RecyclerView mRecycler;
    private View mView;
    private SectionedRecyclerViewAdapter mAdapter;
    private List<Expositor> mList;
    /**
     * Set by newInstance and read again from the arguments in onCreate.
     */
    private typeList type;

    /**
     * Android uses this empty public constructor to recreate the fragment; in that case type comes
     * only from the arguments bundle.
     */
    public ExpositoresFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
        setCustomBackground();
    }

    /**
     * type is kept in the arguments too, so a fragment recreated through the empty constructor
     * gets it back in onCreate. onCreateView switches on type, so it must be non-null.
     */
    public static ExpositoresFragment newInstance(typeList type) {
        Bundle args = new Bundle();
        ExpositoresFragment fragment = new ExpositoresFragment();
        fragment.type = type;
        args.putSerializable("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        type = (typeList) getArguments().getSerializable("type");
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_expositores, container, false);
        ShowProgressBar();

        mRecycler = (RecyclerView) mView.findViewById(R.id.rv_expositores);
        LinearLayoutManager linear = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(linear);
        mRecycler.setHasFixedSize(true);

        // The sectioned adapter starts empty and is attached to the list only in the response
        // callback.
        mAdapter = new SectionedRecyclerViewAdapter();

        Expositor_API api = ServiceGenerator.retrofit().create(Expositor_API.class);
        Call<Map<String, List<Expositor>>> call;
        // Every case passes "category" as the second argument. For example, foods calls getFoods
        // and sets the title "Praça de Alimentação". Any value without its own case, which here is
        // expositores, falls to default and calls GetExpositores with the exhibitor menu title.
        switch (type) {
            case furnitures:
                call = api.getFurnitures(ServiceGenerator.getHeaders(getActivity()), "category");
                getActivity().setTitle("Móveis");
                break;
            case materials:
                call = api.getMaterials(ServiceGenerator.getHeaders(getActivity()), "category");
                getActivity().setTitle("Materiais de Acabamento");
                break;
            case decorations:
                call = api.getDecorations(ServiceGenerator.getHeaders(getActivity()), "category");
                getActivity().setTitle("Decoração");
                break;
            case foods:
                call = api.getFoods(ServiceGenerator.getHeaders(getActivity()), "category");
                getActivity().setTitle("Praça de Alimentação");
                break;
            case patrocinadores:
                call = api.GetPatrocinadores(ServiceGenerator.getHeaders(getActivity()), "category");
                getActivity().setTitle(getContext().getString(R.string.menu_patrocinador));
                break;
            default:
                call = api.GetExpositores(ServiceGenerator.getHeaders(getActivity()), "category");
                getActivity().setTitle(getContext().getString(R.string.menu_expositor));
                break;
        }

        call.enqueue(new Callback<Map<String, List<Expositor>>>() {
            @Override
            public void onResponse(Call<Map<String, List<Expositor>>> call, Response<Map<String, List<Expositor>>> response) {
                if (response.isSuccessful()) {

                    // Sections are built only when validarIsVisivel passes; otherwise the adapter
                    // is attached with no sections.
                    if (validarIsVisivel()) {
                        Map<String, List<Expositor>> mMap = response.body();
                        // One section is made per map key, in the map's iteration order, and each
                        // gets the key, its list and the header and item layouts.
                        for (Map.Entry<String, List<Expositor>> item : mMap.entrySet()) {
                            ExpositorAdapter adapter = new ExpositorAdapter(getActivity(), item.getKey(), item.getValue(),
                                    R.layout.section_header, R.layout.item_expositor);
                            adapter.setmAdapterOnClickListener(ExpositoresFragment.this);
                            mAdapter.addSection(adapter);
                        }
                    }
                }

                // This runs for any response, even an unsuccessful one, and then shows an empty
                // list; onFailure leaves the list with no adapter.
                mRecycler.setAdapter(mAdapter);
                HiddenProgressBar();
            }

            @Override
            public void onFailure(Call<Map<String, List<Expositor>>> call, Throwable t) {
                HiddenProgressBar();
            }
        });

        return mView;
    }

    @Override
    public void onAdapterOnClickListener(View mView, int position, Object o) {
        // The third argument is cast to Expositor, so each section must pass the clicked exhibitor
        // as o; it is sent as the "expositor" extra.
        Expositor data = (Expositor) o;

        Intent intent = new Intent(getActivity(), ExpositorActivity.class);
        intent.putExtra("expositor", data);
        startActivity(intent);
    }

    /**
     * Enum constants are Serializable, which lets newInstance store one with putSerializable.
     */
    public enum typeList {
        patrocinadores, expositores, materials, decorations, furnitures, foods
    }

}
