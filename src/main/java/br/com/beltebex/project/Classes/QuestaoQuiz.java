/*
 * One quiz question read by Gson: its title plus the choices listed under the "choices" key.
 */
package br.com.beltebex.project.Classes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class QuestaoQuiz implements Serializable {
    @SerializedName("title")
    public String Titulo;

    @SerializedName("choices")
    public List<RespostaQuiz> Respostas;
}
