/*
 * One ranking row read by Gson. RankingAdapter shows Colocacao, the place, in front of the name,
 * as in "1º ".
 */
package br.com.beltebex.project.Classes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Ranking implements Serializable {
    @SerializedName("user_id")
    public int UserId;

    @SerializedName("name")
    public String Nome;

    @SerializedName("avatar")
    public String Avatar;

    @SerializedName("points")
    public int Pontos;

    @SerializedName("position")
    public int Colocacao;
}
