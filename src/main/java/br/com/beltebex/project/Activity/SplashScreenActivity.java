/*
 * Startup screen: it initialises Firebase, the Facebook SDK and app-event logging, and subscribes
 * to the messaging topic named by ServiceGenerator.EVENT_ID. After a 3 s delay it routes by the
 * cached token. With no token it opens login. An incomplete profile opens CompletarPerfilActivity.
 * A complete profile fetches the authenticated user, stores it and opens MainActivity, falling
 * back to login on any error. Every route finishes the splash so back does not return to it.
 */
package br.com.beltebex.project.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import br.com.beltebex.project.API.Usuario_API;
import br.com.beltebex.project.Classes.Usuario;
import br.com.beltebex.project.POJO.APIError;
import br.com.beltebex.project.POJO.Authentication;
import br.com.beltebex.project.R;
import br.com.beltebex.project.Utils.ErrorUtils;
import br.com.beltebex.project.Utils.ServiceGenerator;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.firebase.client.Firebase;
import com.google.firebase.messaging.FirebaseMessaging;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends AppCompatActivity {

    private SplashScreenActivity activity;
    /**
     * Delay in milliseconds before the routing step runs.
     */
    private static int SPLASH_TIMEOUT = 3000;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Installing MultiDex here, before onCreate, loads the secondary dex files before any
        // class in them is used.
        MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Firebase.setAndroidContext(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        FirebaseMessaging.getInstance().subscribeToTopic(String.valueOf(ServiceGenerator.EVENT_ID));

        // Held so OpenLoginActivity can build the scene transition from inside callbacks.
        activity = this;
        setContentView(R.layout.activity_splash_screen);
        // Must run before the delayed check, which reads the token this loads into
        // Authentication.TokenAuthenticated.
        ServiceGenerator.LoadTokenCache(getBaseContext());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Authentication.TokenAuthenticated != null) {
                    if (Authentication.TokenAuthenticated.CadastroCompleto) {
                        Usuario_API serviceUsuario = ServiceGenerator.retrofit().create(Usuario_API.class);
                        BuscarUsuarioAutenticado(serviceUsuario);
                    } else {
                        Intent i = new Intent(SplashScreenActivity.this, CompletarPerfilActivity.class);
                        startActivity(i);
                        finish();
                    }
                } else {
                    OpenLoginActivity();
                }
            }
        }, SPLASH_TIMEOUT);
    }

    /**
     * Asks the server for the user behind the cached token. Success stores the user through
     * Authentication.setAuthenticated before MainActivity opens; an error response or a failed
     * connection shows a message and sends the user to login.
     */
    private void BuscarUsuarioAutenticado(Usuario_API serviceUsuario) {
        serviceUsuario.GetUserAuthenticated(ServiceGenerator.getHeaders(getBaseContext())).enqueue(new Callback<Usuario>() {
            @Override
            public void onResponse(Call<Usuario> call, Response<Usuario> response) {
                if (response.isSuccessful()) {
                    Authentication.setAuthenticated(getBaseContext(), response.body());

                    Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // The server's error body is parsed so its own message is the one shown.
                    APIError mError = ErrorUtils.parseError(response);
                    Toast.makeText(getApplicationContext(), mError.getError(), Toast.LENGTH_SHORT).show();
                    OpenLoginActivity();
                }
            }

            @Override
            public void onFailure(Call<Usuario> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Não foi possivel conectar-se ao servidor. \n Tente novamente.", Toast.LENGTH_SHORT).show();
                OpenLoginActivity();
            }
        });
    }

    /**
     * Opens login with a shared-element transition: the views on the login screen animate only if
     * they carry the same transition names, "Logo" and "Background". The splash is finished right
     * after the start.
     */
    private void OpenLoginActivity() {
        Pair<View, String> p1 = Pair.create(findViewById(R.id.logo), "Logo");
        Pair<View, String> pair = Pair.create(findViewById(R.id.activity_splash_screen), "Background");
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, p1, pair);

        Intent i = new Intent(SplashScreenActivity.this, LoginActivity.class);
        ActivityCompat.startActivity(activity, i, options.toBundle());

        finish();
    }
}
