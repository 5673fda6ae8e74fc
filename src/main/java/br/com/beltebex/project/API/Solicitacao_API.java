package br.com.beltebex.project.API;

import br.com.beltebex.project.Classes.Solicitacao;
import br.com.beltebex.project.Classes.Usuario;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface Solicitacao_API {
    @POST("users/{id}/requests")
    Call<Solicitacao> Send(@HeaderMap Map<String, String> headers, @Path("id") int usuarioId);

    /** The users who sent the signed-in user a request still unanswered. */
    @GET("requests")
    Call<List<Usuario>> GetSolicitacoes(@HeaderMap Map<String, String> headers);
}
