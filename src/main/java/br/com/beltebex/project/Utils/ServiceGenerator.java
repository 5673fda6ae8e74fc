/*
 * Builds Retrofit clients for the event's REST server, all on one shared OkHttpClient with a Gson
 * converter, and the per-request headers that identify the signed-in user. getHeaders restores the
 * cached token from shared preferences into Authentication.TokenAuthenticated whenever that field
 * is null, so callers need only a Context. A Gson adapter factory can wrap and unwrap one class's
 * JSON under the key given by its JsonRootName annotation. BASE_URL is read each time a client is
 * built, so changing it affects only clients built afterwards.
 */
package br.com.beltebex.project.Utils;

import android.content.Context;

import br.com.beltebex.project.POJO.Authentication;

import com.fasterxml.jackson.annotation.JsonRootName;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients of the event's server and the headers that identify the user.
 */
public class ServiceGenerator {
    public static int EVENT_ID = 1;

    /** Settings: where the event's server and the Firebase database run. */
    public static String BASE_URL = "http://localhost:3000/";
    public static String FIREBASE_URL = "http://localhost:5000";

    /** One client, so the calls share its connections and threads. */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * getGson(null) yields a default Gson, so no root wrapping applies.
     */
    public static Retrofit retrofit() {
        return retrofit(null);
    }

    /**
     * Objects of type travel wrapped under the type's JsonRootName, when it has one.
     */
    public static Retrofit retrofit(Class<?> type) {
        // A new Retrofit is built on every call; BASE_URL must end with a slash, or Retrofit
        // rejects it as a base URL.
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create(getGson(type)))
                .build();
    }

    public static Gson getGson(Class<?> type) {
        GsonBuilder builder = new GsonBuilder();
        // A null type or a class without JsonRootName gets a plain Gson.
        if (type != null && type.isAnnotationPresent(JsonRootName.class)) {
            builder.registerTypeAdapterFactory(new RootNameAdapterFactory(type, type.getAnnotation(JsonRootName.class).value()));
        }
        return builder.create();
    }

    public static Map<String, String> getHeaders(Context context) {
        if (Authentication.TokenAuthenticated == null) {
            LoadTokenCache(context);
        }

        Map<String, String> headers = new HashMap<>();
        // With no token even after the reload, the map stays empty and the request goes out
        // without identification.
        if (Authentication.TokenAuthenticated != null) {
            headers.put("X-User-Email", Authentication.TokenAuthenticated.Email);
            headers.put("X-User-Token", Authentication.TokenAuthenticated.Token);
        }
        return headers;
    }

    /**
     * Reads the token kept by UsuarioUtils.setUsuarioAutenticado into
     * Authentication.TokenAuthenticated (null when none is kept).
     */
    public static void LoadTokenCache(Context context) {
        String json = context.getSharedPreferences(UsuarioUtils.PREFS_TOKEN, Context.MODE_PRIVATE)
                .getString(UsuarioUtils.KEY_TOKEN, null);
        // With nothing stored, json is null and Gson.fromJson returns null, which leaves the field
        // null.
        Authentication.TokenAuthenticated = new Gson().fromJson(json, Authentication.class);
    }

    /**
     * A link kept without its scheme, such as facebook.com/page, gets http://.
     */
    public static String getUrl(String url) {
        // A null url throws here; only values already starting with these two lowercase prefixes
        // are returned unchanged.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return "http://" + url;
    }

    private static class RootNameAdapterFactory implements TypeAdapterFactory {
        private final Class<?> type;
        private final String root;

        RootNameAdapterFactory(Class<?> type, String root) {
            this.type = type;
            this.root = root;
        }

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> token) {
            // Returning null leaves other types to Gson's other adapters; the comparison is by
            // exact class, so subclasses are not wrapped.
            if (token.getRawType() != type) {
                return null;
            }
            // getDelegateAdapter skips this factory, so the delegate does the normal conversion
            // without looping back into the wrapper.
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, token);
            final TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    JsonObject wrapped = new JsonObject();
                    // With root "user", a value whose JSON is {"a":1} goes out as
                    // {"user":{"a":1}}.
                    wrapped.add(root, delegate.toJsonTree(value));
                    elements.write(out, wrapped);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    // A body that is not an object makes getAsJsonObject throw; an object without
                    // the root member hands null to the delegate.
                    return delegate.fromJsonTree(elements.read(in).getAsJsonObject().get(root));
                }
            };
        }
    }
}
