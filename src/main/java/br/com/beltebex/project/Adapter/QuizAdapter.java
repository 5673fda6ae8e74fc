package br.com.beltebex.project.Adapter;

import android.content.Context;

import br.com.beltebex.project.Classes.Quiz;

import java.util.List;

/**
 * An answered quiz is marked as such; the others show the points they give.
 */
public class QuizAdapter extends ListaAdapter<Quiz> {

    public QuizAdapter(Context context, List<Quiz> list) {
        super(context, list);
    }

    @Override
    protected void onBind(ViewHolder holder, Quiz quiz) {
        holder.titulo.setText(quiz.Titulo);
        holder.subtitulo.setText(quiz.Respondido ? "Respondido" : quiz.Pontos + " pontos");
        setFoto(holder, quiz.Patrocinador == null ? null : quiz.Patrocinador.Logo);
    }

    public Quiz getQuiz(int position) {
        return mList.get(position);
    }
}
