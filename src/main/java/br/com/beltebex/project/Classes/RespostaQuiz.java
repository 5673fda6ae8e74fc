/*
 * One choice of a quiz question read by Gson, with Correta marking whether it is the right answer.
 */
package br.com.beltebex.project.Classes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RespostaQuiz implements Serializable {
    @SerializedName("id")
    public int Id;

    @SerializedName("title")
    public String Titulo;

    @SerializedName("correct")
    public boolean Correta;
}
