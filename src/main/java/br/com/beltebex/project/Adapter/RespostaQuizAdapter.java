/*
 * Lists the choices of a quiz question using the item_resposta layout and binds only their titles.
 * getResposta maps a tapped position back to its RespostaQuiz.
 */
package br.com.beltebex.project.Adapter;

import android.content.Context;

import br.com.beltebex.project.Classes.RespostaQuiz;
import br.com.beltebex.project.R;

import java.util.List;

/**
 * Each answer is a Button, the view reported on a tap.
 */
public class RespostaQuizAdapter extends ListaAdapter<RespostaQuiz> {

    public RespostaQuizAdapter(Context context, List<RespostaQuiz> list) {
        super(context, list, R.layout.item_resposta);
    }

    @Override
    protected void onBind(ViewHolder holder, RespostaQuiz resposta) {
        holder.titulo.setText(resposta.Titulo);
    }

    public RespostaQuiz getResposta(int position) {
        return mList.get(position);
    }
}
