/*
 * Holds one user as Gson maps it to and from JSON through the serialized names, covering login,
 * profile, the matched and requested flags, points, rank, posts and feed settings. Each
 * constructor fills only its own subset of fields and leaves the rest at Java defaults.
 */
package br.com.beltebex.project.Classes;

import br.com.beltebex.project.Utils.ServiceGenerator;

import com.fasterxml.jackson.annotation.JsonRootName;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@JsonRootName("user")
public class Usuario implements Serializable {
    @SerializedName("id")
    public int Id;

    /**
     * Set from ServiceGenerator.EVENT_ID whenever one of the constructors below runs. With no
     * no-argument constructor, Gson may build instances without running field initializers, so a
     * deserialized user can hold only the event_id present in the JSON, or 0 if it is absent.
     */
    @SerializedName("event_id")
    public int EventoId = ServiceGenerator.EVENT_ID;

    @SerializedName("email")
    public String Email;

    @SerializedName("password")
    public String Senha;

    @SerializedName("name")
    public String Nome;

    @SerializedName("cellphone")
    public String Telefone;

    @SerializedName("company")
    public String Empresa;

    @SerializedName("avatar")
    public String Avatar;

    @SerializedName("city")
    public String Cidade;

    @SerializedName("state")
    public String UF;

    @SerializedName("cpf")
    public String Cpf;

    @SerializedName("role")
    public String Cargo;

    @SerializedName("site")
    public String Site;

    /**
     * Gson reads either avatar_thumb or photo into this field and writes it back as avatar_thumb.
     */
    @SerializedName(value = "avatar_thumb", alternate = "photo")
    public String AvatarThumb;

    @SerializedName("matched")
    public boolean Amigos;

    @SerializedName("requested")
    public boolean Solicitado;

    @SerializedName("team_name")
    public String MeuTime;

    @SerializedName("points")
    public int Pontos;

    @SerializedName("rank")
    public int Ranking;

    @SerializedName("posts")
    public List<Publicacao> Postagens;

    @SerializedName("this_event_id")
    public int this_event_id;

    @SerializedName("allow_feed")
    public boolean AllowFeed;

    @SerializedName("firebase_uid")
    public String FirebaseToken;

    public Usuario(String cpf, String nome, String empresa, String cargo, String telefone, String cidade, String uf, String site, String avatar) {
        Cpf = cpf;
        Nome = nome;
        Empresa = empresa;
        Cargo = cargo;
        Telefone = telefone;
        Cidade = cidade;
        UF = uf;
        Site = site;
        Avatar = avatar;
    }

    /**
     * The parameter order here (nome, telefone, empresa, cidade, uf, avatar) differs from the
     * nine-argument constructor, and all are Strings, so swapped arguments still compile; Cpf,
     * Cargo and Site stay null.
     */
    public Usuario(String nome, String telefone, String empresa, String cidade, String uf, String avatar) {
        Nome = nome;
        Telefone = telefone;
        Empresa = empresa;
        Avatar = avatar;
        Cidade = cidade;
        UF = uf;
    }

    public Usuario(String email, String senha) {
        Email = email;
        Senha = senha;
    }

    /**
     * Takes email first and nome second; all three are Strings, so a swap would not be caught.
     */
    public Usuario(String email, String nome, String senha) {
        Nome = nome;
        Email = email;
        Senha = senha;
    }
}
