/*
 * Builds a vertical RecyclerView of posts from a list passed through the fragment arguments,
 * binding each post with an inline ListaAdapter. newInstance stores the posts and the feed flag,
 * and onCreateView reads them back. When the flag is false, the author line is hidden. A tap on a
 * picture opens ImagePostActivity with the tapped ImageView and the image URL.
 */
package br.com.beltebex.project.TabFragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.beltebex.project.Activity.ImagePostActivity;
import br.com.beltebex.project.Adapter.ListaAdapter;
import br.com.beltebex.project.Classes.Publicacao;
import br.com.beltebex.project.Fragments.MainFragment;
import br.com.beltebex.project.R;

import java.io.Serializable;
import java.util.List;

/**
 * A list of posts: author, text and image; a tap on the image shows it full screen. The author
 * is shown only in the event's feed, a profile's feed being one person's.
 */
public class Perfil_tab_feed extends MainFragment {

    /**
     * posts is cast to Serializable, so the caller must pass a serializable List such as
     * ArrayList.
     */
    public static Perfil_tab_feed newInstance(List<Publicacao> posts, boolean podePostar, boolean feedPrincipal) {
        Perfil_tab_feed fragment = new Perfil_tab_feed();
        Bundle args = new Bundle();
        args.putSerializable("posts", (Serializable) posts);
        args.putBoolean("feedPrincipal", feedPrincipal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vw = inflater.inflate(R.layout.tab_usuarios_fragment, container, false);
        final boolean feedPrincipal = getArguments().getBoolean("feedPrincipal");
        // An unchecked cast back from the Bundle; a null list gives an empty view, because
        // getItemCount treats null as zero.
        List<Publicacao> posts = (List<Publicacao>) getArguments().getSerializable("posts");

        RecyclerView recycler = (RecyclerView) vw.findViewById(R.id.rv_users);
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recycler.setAdapter(new ListaAdapter<Publicacao>(getActivity(), posts) {
            @Override
            protected void onBind(final ViewHolder holder, final Publicacao post) {
                holder.titulo.setText(post.Autor);
                holder.titulo.setVisibility(feedPrincipal ? View.VISIBLE : View.GONE);
                holder.subtitulo.setText(post.Texto);
                setFoto(holder, post.Imagem);
                // The listener is set again on every bind, so a recycled row opens the image of
                // the post it now shows.
                holder.foto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImagePostActivity.launch(getActivity(), holder.foto, post.Imagem);
                    }
                });
            }
        });

        return vw;
    }
}
