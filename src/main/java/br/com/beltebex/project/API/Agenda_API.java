package br.com.beltebex.project.API;

import br.com.beltebex.project.Classes.Agenda;
import br.com.beltebex.project.POJO.MenuAgenda;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The agenda lists answer a map from a day (dd/MM/yyyy) to that day's items, in day order.
 */
public interface Agenda_API {
    @GET("agenda/categories")
    Call<MenuAgenda> GetCategory(@HeaderMap Map<String, String> headers, @Query("menu") String menu);

    @GET("agenda")
    Call<LinkedHashMap<String, List<Agenda>>> GetAllAgenda(@HeaderMap Map<String, String> headers, @Query("favorites") boolean favoritos);

    @GET("agenda")
    Call<LinkedHashMap<String, List<Agenda>>> GetAllAgenda(@HeaderMap Map<String, String> headers, @Query("category_id") int categoryId, @Query("page") int page, @Query("search") String search);

    @POST("agenda/{id}/favorite")
    Call<Agenda> AddFavorite(@HeaderMap Map<String, String> headers, @Path("id") int id);

    @DELETE("agenda/{id}/favorite")
    Call<Agenda> RemoveFavorite(@HeaderMap Map<String, String> headers, @Path("id") int id);
}
