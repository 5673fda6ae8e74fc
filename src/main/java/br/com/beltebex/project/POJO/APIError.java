/*
 * Holds the server's error message and shows it as a short toast in the given context.
 */
package br.com.beltebex.project.POJO;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.annotations.SerializedName;

/**
 * Error body of the server: {"error": "message"}.
 */
public class APIError {
    @SerializedName("error")
    public String Error;

    /**
     * Lets code build an error with its own message locally, in addition to Gson filling it from a
     * response body.
     */
    public APIError(String error) {
        Error = error;
    }

    public String getError() {
        return Error;
    }

    public void ShowErrors(Context context) {
        Toast.makeText(context, getError(), Toast.LENGTH_SHORT).show();
    }
}
