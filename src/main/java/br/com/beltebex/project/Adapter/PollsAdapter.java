/*
 * Lists polls by title, with the link as the second line and no picture, since setFoto receives
 * null.
 */
package br.com.beltebex.project.Adapter;

import android.content.Context;

import br.com.beltebex.project.Classes.Poll;

import java.util.List;

public class PollsAdapter extends ListaAdapter<Poll> {

    public PollsAdapter(Context context, List<Poll> list) {
        super(context, list);
    }

    @Override
    protected void onBind(ViewHolder holder, Poll poll) {
        holder.titulo.setText(poll.Titulo);
        holder.subtitulo.setText(poll.Link);
        setFoto(holder, null);
    }
}
