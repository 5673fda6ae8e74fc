package br.com.beltebex.project.API;

import br.com.beltebex.project.Classes.Poll;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;

public interface Poll_API {
    @GET("polls")
    Call<List<Poll>> getAll(@HeaderMap Map<String, String> headers);

    @GET("honors")
    Call<List<Poll>> getHomenagens(@HeaderMap Map<String, String> headers);

    @GET("extras_menu")
    Call<List<Poll>> getAllExtrasMenu(@HeaderMap Map<String, String> headers);
}
