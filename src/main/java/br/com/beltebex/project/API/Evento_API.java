package br.com.beltebex.project.API;

import br.com.beltebex.project.Classes.Produto;
import br.com.beltebex.project.POJO.Notification;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;

public interface Evento_API {
    @GET("notifications")
    Call<List<Notification>> getNotifications(@HeaderMap Map<String, String> headers);

    /** The product that a QR code of the event points at. */
    @GET("qrcode_infos/{id}")
    Call<Produto> GetProduto(@HeaderMap Map<String, String> headers, @Path("id") String id);
}
