/*
 * A post read by Gson. Perfil_tab_feed shows Autor, Texto and the Imagem picture, hiding the
 * picture when Imagem is null or empty.
 */
package br.com.beltebex.project.Classes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Publicacao implements Serializable {
    @SerializedName("author_name")
    public String Autor;

    @SerializedName("text")
    public String Texto;

    @SerializedName("image")
    public String Imagem;
}
