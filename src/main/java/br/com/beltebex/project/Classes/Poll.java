/*
 * Holds a poll's title and link, which Gson maps from the JSON keys title and link.
 */
package br.com.beltebex.project.Classes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Poll implements Serializable {
    @SerializedName("title")
    public String Titulo;

    @SerializedName("link")
    public String Link;
}
