/*
 * Lists ranking entries with a title that joins place and name, so Colocacao 3 gives "3º "
 * followed by the name. The subtitle reads, for example, "120 pontos", and the avatar is the
 * picture.
 */
package br.com.beltebex.project.Adapter;

import android.content.Context;

import br.com.beltebex.project.Classes.Ranking;

import java.util.List;

public class RankingAdapter extends ListaAdapter<Ranking> {

    public RankingAdapter(Context context, List<Ranking> list) {
        super(context, list);
    }

    @Override
    protected void onBind(ViewHolder holder, Ranking ranking) {
        holder.titulo.setText(ranking.Colocacao + "º " + ranking.Nome);
        holder.subtitulo.setText(ranking.Pontos + " pontos");
        setFoto(holder, ranking.Avatar);
    }
}
