/*
 * A quiz as it is listed. QuizAdapter shows the title and either "Respondido" or the points, and
 * uses the sponsor's logo as the picture when there is a sponsor.
 */
package br.com.beltebex.project.Classes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Quiz implements Serializable {
    @SerializedName("title")
    public String Titulo;

    @SerializedName("sponsor")
    public Expositor Patrocinador;

    @SerializedName("answered")
    public boolean Respondido;

    @SerializedName("points")
    public int Pontos;

    @SerializedName("questions")
    public List<QuestaoQuiz> Questoes;
}
