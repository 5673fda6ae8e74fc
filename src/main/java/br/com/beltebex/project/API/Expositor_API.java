package br.com.beltebex.project.API;

import br.com.beltebex.project.Classes.Expositor;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Each list answers a map from a group name to the exhibitors in it; groupBy names the field the
 * server groups by.
 */
public interface Expositor_API {
    @GET("exhibitors/{id}")
    Call<Expositor> GetExpositor(@HeaderMap Map<String, String> headers, @Path("id") int id);

    @GET("exhibitors")
    Call<Map<String, List<Expositor>>> GetExpositores(@HeaderMap Map<String, String> headers, @Query("group_by") String groupBy);

    @GET("sponsors")
    Call<Map<String, List<Expositor>>> GetPatrocinadores(@HeaderMap Map<String, String> headers, @Query("group_by") String groupBy);

    @GET("exhibitors/furnitures")
    Call<Map<String, List<Expositor>>> getFurnitures(@HeaderMap Map<String, String> headers, @Query("group_by") String groupBy);

    @GET("exhibitors/materials")
    Call<Map<String, List<Expositor>>> getMaterials(@HeaderMap Map<String, String> headers, @Query("group_by") String groupBy);

    @GET("exhibitors/decorations")
    Call<Map<String, List<Expositor>>> getDecorations(@HeaderMap Map<String, String> headers, @Query("group_by") String groupBy);

    @GET("exhibitors/foods")
    Call<Map<String, List<Expositor>>> getFoods(@HeaderMap Map<String, String> headers, @Query("group_by") String groupBy);
}
