/*
 * Carries one event as Gson reads it from JSON: its name, about text, the google_maps and map
 * strings, and whether registration is allowed.
 */
package br.com.beltebex.project.Classes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Evento implements Serializable {
    @SerializedName("name")
    public String Nome;

    @SerializedName("about")
    public String Sobre;

    @SerializedName("google_maps")
    public String Localizacao;

    @SerializedName("map")
    public String Mapa;

    @SerializedName("allow_to_register")
    public boolean LiberarCadastro;
}
