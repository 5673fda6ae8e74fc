package br.com.beltebex.project.API;

import br.com.beltebex.project.Classes.Usuario;
import br.com.beltebex.project.POJO.Anotacao;
import br.com.beltebex.project.POJO.Authentication;
import br.com.beltebex.project.POJO.Team;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface Usuario_API {
    @POST("users/sign_in")
    Call<Authentication> Login(@Body Usuario usuario);

    @GET("users/me")
    Call<Usuario> GetUserAuthenticated(@HeaderMap Map<String, String> headers);

    @PUT("users/me")
    Call<Usuario> RegisterComplete(@HeaderMap Map<String, String> headers, @Body Usuario usuario);

    @GET("users/{id}")
    Call<Usuario> GetUserById(@HeaderMap Map<String, String> headers, @Path("id") int id);

    @GET("users")
    Call<List<Usuario>> GetUsuarios(@HeaderMap Map<String, String> headers);

    @GET("users/matched")
    Call<List<Usuario>> GetAmigos(@HeaderMap Map<String, String> headers);

    @GET("events")
    Call<List<Team>> getEventsThis(@HeaderMap Map<String, String> headers);

    @GET("states")
    Call<List<Team>> getStates(@HeaderMap Map<String, String> headers);

    @GET("states/{id}/cities")
    Call<List<Team>> getCities(@HeaderMap Map<String, String> headers, @Path("id") String stateId);

    @GET("notes")
    Call<Anotacao> getAnotacao(@HeaderMap Map<String, String> headers);

    @PUT("notes")
    Call<Anotacao> saveAnotacao(@HeaderMap Map<String, String> headers, @Body Anotacao anotacao);
}
