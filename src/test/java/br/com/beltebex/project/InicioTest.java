/*
 * Walks the app's start-up path under Robolectric: splash screen, login, profile completion and
 * the main screen. Each test builds the next activity from the intent the previous one started.
 * splash builds the splash screen, advances the main looper, and returns the intent it launched.
 * abrir checks which screen an intent targets and then builds it. login chains the two and submits
 * the form. Tests share the persisted authentication, and several clear or reload it to prove what
 * was actually stored rather than only held in memory.
 */
package br.com.beltebex.project;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.beltebex.project.Activity.*;
import br.com.beltebex.project.API.Usuario_API;
import br.com.beltebex.project.Classes.Usuario;
import br.com.beltebex.project.POJO.Authentication;
import br.com.beltebex.project.POJO.Team;
import br.com.beltebex.project.Utils.ServiceGenerator;
import br.com.beltebex.project.Utils.UsuarioUtils;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class InicioTest extends AppTest {

    /**
     * The one-element array lets the lambda record the intent it fetched, since a lambda cannot
     * assign a local; the same expression both stores the intent and tests it for null.
     */
    private static Intent proxima(Activity a) throws Exception {
        Intent[] i = new Intent[1];
        esperar(() -> (i[0] = proximaActivity(a)) != null);
        return i[0];
    }

    private static <T extends Activity> T abrir(Class<T> tela, Intent i) {
        // Checking the component class first makes a test fail on the wrong destination instead of
        // silently building an activity from an intent meant for another screen.
        assertEquals(tela.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(tela, i).setup().get();
    }

    private static Intent splash() throws Exception {
        Activity s = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Advancing the main looper by three seconds lets any delayed step of the splash run
        // before the next activity is looked up.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        return proxima(s);
    }

    private static LoginActivity login(String email, String senha) throws Exception {
        LoginActivity l = abrir(LoginActivity.class, splash());
        ((EditText) l.findViewById(R.id.et_email)).setText(email);
        ((EditText) l.findViewById(R.id.et_senha)).setText(senha);
        // Returns right after the click without waiting, so each caller chooses whether to wait
        // for the next activity or to inspect field errors and toasts.
        l.findViewById(R.id.bt_entrar).performClick();
        return l;
    }

    @Test
    public void loginGuardaTokenEAbrePorCadastro() throws Exception {
        abrir(MainActivity.class, proxima(login("ana@beltebex.com.br", "ana12345")));
        // Clearing the static token and reloading it from the cache proves the sign-in was
        // persisted, not only kept in the static field.
        Authentication.TokenAuthenticated = null;
        ServiceGenerator.LoadTokenCache(context());
        assertEquals("ana@beltebex.com.br", Authentication.TokenAuthenticated.Email);
        assertEquals("Ana Souza", Authentication.getAuthenticated(context()).Nome);
        UsuarioUtils.Logout(context());
        // After logout the same path with Bruno's account must lead to profile completion instead
        // of MainActivity.
        assertEquals(CompletarPerfilActivity.class.getName(), proxima(login("bruno@beltebex.com.br", "bruno12345")).getComponent().getClassName());
    }

    @Test
    public void loginRecusado() throws Exception {
        // An empty e-mail is caught on the form itself, as a field error, before any request is
        // made.
        LoginActivity l = login("", "ana");
        assertNotNull(((EditText) l.findViewById(R.id.et_email)).getError());
        ((EditText) l.findViewById(R.id.et_email)).setText("ana@beltebex.com.br");
        // With a filled e-mail and the password "ana" the request is rejected: a toast appears, no
        // activity starts and no token is kept.
        l.findViewById(R.id.bt_entrar).performClick();
        esperar(() -> ShadowToast.getLatestToast() != null);
        assertEquals("E-mail ou senha inválidos.", ShadowToast.getTextOfLatestToast());
        assertNull(proximaActivity(l));
        assertNull(Authentication.TokenAuthenticated);
    }

    @Test
    public void splashBuscaEGuardaUsuarioCompleto() throws Exception {
        entrar("ana@beltebex.com.br", "ana12345");
        // Erasing the stored user forces the splash to fetch it again; Id 1 afterwards shows the
        // fetched user was stored.
        Authentication.setAuthenticated(context(), null);
        abrir(MainActivity.class, splash());
        assertEquals(1, Authentication.getAuthenticated(context()).Id);
    }

    @Test
    public void splashComRespostaDeErroVaiAoLogin() throws Exception {
        // A hand-built authentication marked as complete but carrying a token the server refuses:
        // the splash must fall back to LoginActivity with the session toast.
        Authentication a = new Authentication();
        a.Email = "ana@beltebex.com.br";
        a.Token = "vencido";
        a.CadastroCompleto = true;
        UsuarioUtils.setUsuarioAutenticado(context(), a);
        assertEquals(LoginActivity.class.getName(), splash().getComponent().getClassName());
        assertEquals("Sessão inválida ou expirada. Faça login novamente.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void completarPerfil() throws Exception {
        entrar("bruno@beltebex.com.br", "bruno12345");
        CompletarPerfilActivity c = abrir(CompletarPerfilActivity.class, splash());
        Spinner estados = c.findViewById(R.id.et_states), cidades = c.findViewById(R.id.et_cities), eventos = c.findViewById(R.id.et_events);
        // All three spinners must have their three entries before any selection, or setSelection
        // would act on an empty list.
        esperar(() -> estados.getCount() == 3 && eventos.getCount() == 3 && cidades.getCount() == 3);
        estados.setSelection(1);
        // Selecting state 1 reloads the city list; waiting for "Rio de Janeiro" as its first item
        // makes the next setSelection apply to the new cities, not the old ones.
        esperar(() -> ((Team) cidades.getAdapter().getItem(0)).name.equals("Rio de Janeiro"));
        cidades.setSelection(1);
        eventos.setSelection(2);

        // A 400×300 PNG written to the cache directory serves as the image the picker returns.
        File foto = new File(c.getCacheDir(), "foto.png");
        try (FileOutputStream out = new FileOutputStream(foto)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo button starts a picker; the test answers it with the file's URI. The app then
        // starts a crop activity, which is built from that intent, and its result code and intent
        // are handed back to the profile screen.
        c.findViewById(R.id.bt_editar_foto).performClick();
        ShadowActivity sc = shadowOf(c);
        sc.receiveResult(sc.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto)));
        Intent corte = sc.getNextStartedActivity();
        ShadowActivity scorte = shadowOf(abrir(CropImageActivity.class, corte));
        sc.receiveResult(corte, scorte.getResultCode(), scorte.getResultIntent());

        c.findViewById(R.id.bt_salvar).performClick();
        abrir(MainActivity.class, proxima(c));
        // The saved profile is read back from the server with the stored headers, so the assertion
        // checks what was sent, not what the form shows.
        Usuario u = ServiceGenerator.retrofit().create(Usuario_API.class).GetUserAuthenticated(ServiceGenerator.getHeaders(context())).execute().body();
        assertTrue(u.Cidade.equals("Niterói") && u.UF.equals("Rio de Janeiro") && u.this_event_id == 3 && u.Avatar != null && u.FirebaseToken != null);
        // The JSON at FIREBASE_URL for users/2 credentials is polled until it contains Bruno's
        // name, since that write completes after the main screen opens.
        URL credenciais = new URL(ServiceGenerator.FIREBASE_URL + "/1/users/2/credentials.json");
        esperar(() -> new Scanner(credenciais.openStream()).useDelimiter("\\A").next().contains("\"name\":\"Bruno Lima\""));
    }

    @Test
    public void salvaAntesDasListasEManterOHubNaPilha() throws Exception {
        entrar("bruno@beltebex.com.br", "bruno12345");
        CompletarPerfilActivity c = abrir(CompletarPerfilActivity.class, splash());
        // Saving right away, before the spinners' lists have loaded, must still reach
        // MainActivity.
        c.findViewById(R.id.bt_salvar).performClick();
        Intent main = proxima(c);
        // The main intent must not carry FLAG_ACTIVITY_NO_HISTORY, so the hub stays on the back
        // stack.
        assertEquals(0, main.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY);
        abrir(MainActivity.class, main);
    }

    @Test
    public void upSaiDaConta() throws Exception {
        entrar("bruno@beltebex.com.br", "bruno12345");
        CompletarPerfilActivity c = abrir(CompletarPerfilActivity.class, splash());
        // The Up item logs out: login opens, and both the token and the stored user are null even
        // after reloading the cache.
        shadowOf(c).clickMenuItem(android.R.id.home);
        assertEquals(LoginActivity.class.getName(), proximaActivity(c).getComponent().getClassName());
        ServiceGenerator.LoadTokenCache(context());
        assertNull(Authentication.TokenAuthenticated);
        assertNull(Authentication.getAuthenticated(context()));
    }
}
