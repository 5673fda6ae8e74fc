/*
 * Shows the favorite agenda items as a sectioned list: the Agenda API returns a map from section
 * title to items, and each entry becomes an AgendaSection whose row clicks come back to
 * onAdapterOnClickListener. A click on the star flips the item's favorite flag and icon at once
 * and sends AddFavorite or RemoveFavorite, whose callbacks restore the flag on failure; any other
 * click opens AgendaActivity for the item.
 */
package br.com.beltebex.project.Fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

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

public class AgendaFavoritoFragment extends MainFragment implements SectionOnClickListener {
    private View vw;
    private RecyclerView mRecycle;
    private SectionedRecyclerViewAdapter mAdapter;

    public AgendaFavoritoFragment() {
    }

    public static AgendaFavoritoFragment newInstance() {
        AgendaFavoritoFragment fragment = new AgendaFavoritoFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vw = inflater.inflate(R.layout.tab_usuarios_fragment, container, false);

        mRecycle = vw.findViewById(R.id.rv_users);
        mRecycle.hasFixedSize();

        LinearLayoutManager lltm = new LinearLayoutManager(getActivity());
        lltm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycle.setLayoutManager(lltm);
        // Created once per view; sections are added to it only when the response arrives, and it
        // is attached to the RecyclerView after that.
        mAdapter = new SectionedRecyclerViewAdapter();

        CarregarAgenda();
        return vw;
    }

    private void CarregarAgenda() {
        Agenda_API API = ServiceGenerator.retrofit(Agenda.class).create(Agenda_API.class);
        // The body is a LinkedHashMap, so it keeps the server's key order and the sections appear
        // in that order.
        API.GetAllAgenda(ServiceGenerator.getHeaders(getActivity()), true).enqueue(new Callback<LinkedHashMap<String, List<Agenda>>>() {
            @Override
            public void onResponse(Call<LinkedHashMap<String, List<Agenda>>> call, Response<LinkedHashMap<String, List<Agenda>>> response) {

                if (response.isSuccessful()) {
                    // Responses are dropped when validarIsVisivel() fails.
                    if (validarIsVisivel()) {
                        LinkedHashMap<String, List<Agenda>> mList = response.body();
                        // An empty map adds no sections, but the adapter is still attached,
                        // leaving an empty list.
                        if (mList.size() > 0) {
                            for (Map.Entry<String, List<Agenda>> entry : mList.entrySet()) {
                                AgendaSection adapter = new AgendaSection(getActivity(), entry.getKey(), entry.getValue(), R.layout.section_header, R.layout.item_agenda);
                                adapter.setmAdapterOnClickListener(AgendaFavoritoFragment.this);
                                mAdapter.addSection(adapter);
                            }
                        }
                        mRecycle.setAdapter(mAdapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<LinkedHashMap<String, List<Agenda>>> call, Throwable t) {
                // Shown only when validarIsVisivel() passes.
                if (validarIsVisivel())
                    Toast.makeText(getContext(), "N\u00e3o foi possivel conectar-se ao servidor \n tente novamente.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onAdapterOnClickListener(View v, int position, Object obj) {
        // obj is the item bound to the clicked row; a null item makes the click do nothing.
        Agenda evento = (Agenda) obj;
        if (evento != null) {
            // Any view in the row other than the star opens the item's detail screen.
            if (v.getId() != R.id.img_favorite) {
                AgendaActivity.launch((MainActivity) getActivity(), evento);
            } else {
                Agenda_API mAPI = ServiceGenerator.retrofit().create(Agenda_API.class);

                ImageView img = (ImageView) v;

                // The flag and icon change at once; AddFavorito and RemoveFavorito turn them back
                // when the server does not save the change.
                if (evento.Favorito) {
                    evento.Favorito = false;
                    // Unfavoriting leaves the row in this list with an empty star; the list
                    // changes only on the next load.
                    RemoveFavorito(mAPI, evento);

                    img.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_star_border_black_24dp));
                    img.setColorFilter(ContextCompat.getColor(getContext(), R.color.grayc1c1));
                } else {
                    evento.Favorito = true;
                    // Only the add path calls notifyItemChanged; the remove path updates the star
                    // view directly.
                    mAdapter.notifyItemChanged(position);

                    AddFavorito(mAPI, evento);

                    img.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_star_black_24dp));
                    img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));
                }
            }
        }
    }

    /**
     * The response body is discarded; an error response or a failure turns the flag back and
     * rebinds the rows.
     */
    private void AddFavorito(Agenda_API mAPI, final Agenda evento) {
        mAPI.AddFavorite(ServiceGenerator.getHeaders(getActivity()), evento.Id).enqueue(new Callback<Agenda>() {
            @Override
            public void onResponse(Call<Agenda> call, Response<Agenda> response) {
                // An error status is handled as a failure; onFailure never reads its Throwable, so
                // the null argument is not used.
                if (!response.isSuccessful()) onFailure(call, null);
            }

            @Override
            public void onFailure(Call<Agenda> call, Throwable t) {
                // evento is the same object the clicked row carried, so rebinding every row puts
                // the empty star back.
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
                // Restores the flag to favorite; rebinding every row shows the filled star again.
                evento.Favorito = true;
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
