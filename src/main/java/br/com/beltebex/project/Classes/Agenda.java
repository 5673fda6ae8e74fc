/*
 * One schedule item read from JSON through Gson, with each field mapped to a server key. Being
 * Serializable lets it travel in an Intent or a Bundle.
 */
package br.com.beltebex.project.Classes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Agenda implements Serializable {
    @SerializedName("id")
    public int Id;

    @SerializedName("title")
    public String Titulo;

    @SerializedName("type")
    public String Tipo;

    /** Day of the item, dd/MM/yyyy. */
    @SerializedName("date")
    public String Data;

    /**
     * Start and end times are kept as the strings the server sends and are not parsed here.
     */
    @SerializedName("start_time")
    public String HorarioInicio;

    @SerializedName("end_time")
    public String HorarioTermino;

    @SerializedName("place")
    public String Local;

    @SerializedName("place_color")
    public String LocalColorHex;

    @SerializedName("description")
    public String Descricao;

    @SerializedName("favorite")
    public boolean Favorito;
}
