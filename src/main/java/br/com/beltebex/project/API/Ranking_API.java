package br.com.beltebex.project.API;

import br.com.beltebex.project.Classes.Ranking;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;

public interface Ranking_API {
    @GET("ranking")
    Call<List<Ranking>> GetRanking(@HeaderMap Map<String, String> headers);
}
