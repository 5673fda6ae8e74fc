/*
 * Reuses the user list of its parent fragment and supplies only the request that fetches friends,
 * sent with the current headers.
 */
package br.com.beltebex.project.TabFragment;

import br.com.beltebex.project.API.Usuario_API;
import br.com.beltebex.project.Classes.Usuario;
import br.com.beltebex.project.Utils.ServiceGenerator;

import java.util.List;

import retrofit2.Call;

/**
 * The user's contacts: those who accepted a friend request.
 */
public class Amigos_tab_Fragment extends Usuarios_tab_Fragment {

    public static Amigos_tab_Fragment newInstance() {
        return new Amigos_tab_Fragment();
    }

    @Override
    protected Call<List<Usuario>> getUsuarios() {
        // getActivity must be attached here, since the headers are built from it.
        return ServiceGenerator.retrofit().create(Usuario_API.class).GetAmigos(ServiceGenerator.getHeaders(getActivity()));
    }
}
