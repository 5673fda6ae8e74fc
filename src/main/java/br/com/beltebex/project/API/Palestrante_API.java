package br.com.beltebex.project.API;

import br.com.beltebex.project.Classes.Palestrante;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;

public interface Palestrante_API {
    @GET("speakers")
    Call<List<Palestrante>> GetAllPalestrantes(@HeaderMap Map<String, String> headers);
}
