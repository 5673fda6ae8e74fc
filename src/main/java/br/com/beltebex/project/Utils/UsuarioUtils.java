package br.com.beltebex.project.Utils;

import android.content.Context;

import br.com.beltebex.project.Classes.Usuario;
import br.com.beltebex.project.POJO.Authentication;

import com.google.gson.Gson;

public class UsuarioUtils {
    static final String PREFS_TOKEN = "Token";
    static final String KEY_TOKEN = "Authentication";

    /** Points that each level takes. */
    private static final int PONTOS_POR_NIVEL = 100;

    /**
     * Keeps the sign-in answer, read back by ServiceGenerator.LoadTokenCache at the next start.
     */
    public static void setUsuarioAutenticado(Context context, Authentication authentication) {
        Authentication.TokenAuthenticated = authentication;
        context.getSharedPreferences(PREFS_TOKEN, Context.MODE_PRIVATE).edit()
                .putString(KEY_TOKEN, new Gson().toJson(authentication))
                .commit();
    }

    /**
     * Forgets the token and the stored user, so the next start opens the login.
     */
    public static void Logout(Context context) {
        Authentication.TokenAuthenticated = null;
        context.getSharedPreferences(PREFS_TOKEN, Context.MODE_PRIVATE).edit().clear().commit();
        Authentication.setAuthenticated(context, null);
    }

    /**
     * Level 1 up to 99 points, level 2 from 100, and so on.
     */
    public static int getLevel(Usuario usuario) {
        return usuario.Pontos / PONTOS_POR_NIVEL + 1;
    }

    public static int getPointsNextLevel(Usuario usuario) {
        return getLevel(usuario) * PONTOS_POR_NIVEL;
    }
}
