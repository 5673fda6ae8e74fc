/*
 * Holds the fields of an authentication reply, mapped from JSON by Gson, and keeps the signed-in
 * Usuario both in a static field and in SharedPreferences. getAuthenticated reads the preference
 * only when the static cache is empty. setAuthenticated and SetPoints write the preference first
 * and then the cache, so the two stay in step.
 */
package br.com.beltebex.project.POJO;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.beltebex.project.Classes.Ranking;
import br.com.beltebex.project.Classes.Usuario;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Authentication implements Serializable {

    @SerializedName("avatar_url")
    public String Photo;

    @SerializedName("name")
    public String Nome;

    @SerializedName("authentication_token")
    public String Token;
    public static Authentication TokenAuthenticated;

    @SerializedName("completed")
    public boolean CadastroCompleto;

    @SerializedName("email")
    public String Email;

    /**
     * Process-wide cache; it is null until first read or set, and it stays null while no user is
     * stored.
     */
    private static Usuario Authenticated;

    public static Usuario getAuthenticated(Context context) {
        if (Authenticated == null) {
            Authenticated = getUser(context);
        }
        return Authenticated;
    }

    public static void setAuthenticated(Context context, Usuario user) {
        setUser(context, user);
        Authenticated = user;
    }

    /**
     * Copies Pontos and Colocacao from a ranking entry onto the cached user and persists the
     * result; a stored user must already exist.
     */
    public static void SetPoints(Context context, Ranking rank)
    {
        Usuario user = getAuthenticated(context);
        user.Pontos = rank.Pontos;
        user.Ranking = rank.Colocacao;

        setAuthenticated(context, user);
    }

    private static Usuario getUser(Context context) {

        SharedPreferences settings = context.getSharedPreferences("Usuario", Context.MODE_PRIVATE);

        String json = settings.getString("Autenticado", null);

        Gson gson = new Gson();
        // With no "Autenticado" entry, json is null, and Gson returns null for that.
        return gson.fromJson(json, Usuario.class);
    }

    private static void setUser(Context context, Usuario user) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Usuario", Context.MODE_PRIVATE).edit();

        Gson gson = new Gson();
        String json = gson.toJson(user);

        editor.putString("Autenticado", json);
        // commit writes synchronously, so the new JSON is saved before the static cache is
        // updated.
        editor.commit();
    }
}
