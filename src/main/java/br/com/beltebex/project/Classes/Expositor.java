/*
 * One exhibitor as the server sends it, mapped by Gson from snake_case keys. Every field is a
 * string, including the up to three product image fields.
 */
package br.com.beltebex.project.Classes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Expositor implements Serializable {
    /**
     * Nome and Logo feed the rows of ExpositorAdapter, which passes Logo to ImageUtils as an image
     * URL.
     */
    @SerializedName("name")
    public String Nome;

    @SerializedName("short_description")
    public String BreveDescricao;

    @SerializedName("description")
    public String Descricao;

    @SerializedName("logo")
    public String Logo;

    @SerializedName("phone")
    public String Telefone;

    @SerializedName("email")
    public String Email;

    @SerializedName("site")
    public String Site;

    @SerializedName("facebook")
    public String Facebook;

    @SerializedName("twitter")
    public String Twitter;

    @SerializedName("linkedin")
    public String Linkedin;

    @SerializedName("instagram")
    public String Instagram;

    /** Id of the user who answers the chat for this exhibitor. */
    @SerializedName("moderator_id")
    public String ModeradorId;

    /**
     * Three fixed fields rather than a list, matching the keys product_image_1 to product_image_3.
     */
    @SerializedName("product_image_1")
    public String ImagemProduto1;

    @SerializedName("product_image_2")
    public String ImagemProduto2;

    @SerializedName("product_image_3")
    public String ImagemProduto3;
}
