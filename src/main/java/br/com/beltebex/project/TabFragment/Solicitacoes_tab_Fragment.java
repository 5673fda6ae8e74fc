package br.com.beltebex.project.TabFragment;

import br.com.beltebex.project.API.Solicitacao_API;
import br.com.beltebex.project.Classes.Usuario;
import br.com.beltebex.project.Utils.ServiceGenerator;

import java.util.List;

import retrofit2.Call;

/**
 * Those who sent the user a friend request; the profile's add button answers it.
 */
public class Solicitacoes_tab_Fragment extends Usuarios_tab_Fragment {

    public static Solicitacoes_tab_Fragment newInstance() {
        return new Solicitacoes_tab_Fragment();
    }

    @Override
    protected Call<List<Usuario>> getUsuarios() {
        return ServiceGenerator.retrofit().create(Solicitacao_API.class).GetSolicitacoes(ServiceGenerator.getHeaders(getActivity()));
    }
}
