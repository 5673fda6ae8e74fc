package br.com.beltebex.project.Classes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What a QR code of the event points at.
 */
public class Produto implements Serializable {
    @SerializedName("name")
    public String Nome;

    @SerializedName("description")
    public String Descricao;

    @SerializedName("image")
    public String Imagem;
}
