package br.com.beltebex.project.Utils;

import br.com.beltebex.project.POJO.APIError;

import com.google.gson.Gson;

import retrofit2.Response;

public class ErrorUtils {
    /**
     * Reads the server's error body; a body that is not one gives the HTTP status instead.
     */
    public static APIError parseError(Response<?> response) {
        try {
            APIError error = new Gson().fromJson(response.errorBody().string(), APIError.class);
            if (error != null && error.Error != null) {
                return error;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new APIError("Erro " + response.code() + " do servidor.");
    }
}
