/*
 * A speaker read by Gson. PalestranteAdapter shows Nome, Cargo and the Foto image, while Empresa
 * and Sobre are not used there.
 */
package br.com.beltebex.project.Classes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Palestrante implements Serializable {
    @SerializedName("name")
    public String Nome;

    @SerializedName("photo")
    public String Foto;

    @SerializedName("role")
    public String Cargo;

    @SerializedName("company")
    public String Empresa;

    @SerializedName("about")
    public String Sobre;
}
