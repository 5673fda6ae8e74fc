package br.com.beltebex.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import br.com.beltebex.project.API.Usuario_API;
import br.com.beltebex.project.Classes.Usuario;
import br.com.beltebex.project.POJO.Authentication;
import br.com.beltebex.project.Utils.ServiceGenerator;
import br.com.beltebex.project.Utils.UsuarioUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: each class starts with fresh stand-in servers (stubs/start-servers.sh)
 * and each test with nobody signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    /**
     * The ports of the servers are REST_PORT and FIREBASE_PORT, as for stubs/start-servers.sh.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        ServiceGenerator.BASE_URL = "http://localhost:" + System.getenv().getOrDefault("REST_PORT", "3000") + "/";
        ServiceGenerator.FIREBASE_URL = "http://localhost:" + System.getenv().getOrDefault("FIREBASE_PORT", "5000");
        servers("stop");
        servers("start");
    }

    public static void servers(String command) throws Exception {
        Process process = new ProcessBuilder("bash", "stubs/start-servers.sh", command)
                .directory(new File(System.getProperty("user.dir")))
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/servers.log")))
                .start();
        assertTrue("stubs/start-servers.sh " + command + " failed, see target/servers.log", process.waitFor() == 0);
    }

    @Before
    public void logout() {
        UsuarioUtils.Logout(context());
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Signs in as the app does and keeps the token and the user, as the splash leaves them.
     */
    protected static Usuario entrar(String email, String senha) throws Exception {
        Usuario_API api = ServiceGenerator.retrofit(Usuario.class).create(Usuario_API.class);
        UsuarioUtils.setUsuarioAutenticado(context(), api.Login(new Usuario(email, senha)).execute().body());
        Usuario usuario = ServiceGenerator.retrofit().create(Usuario_API.class)
                .GetUserAuthenticated(ServiceGenerator.getHeaders(context())).execute().body();
        Authentication.setAuthenticated(context(), usuario);
        return usuario;
    }

    /**
     * Runs the main looper until the condition holds, as answers of the servers arrive.
     */
    protected static void esperar(Callable<Boolean> condicao) throws Exception {
        long limite = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.call()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < limite);
            Thread.sleep(20);
        }
    }

    /** Every fragment of the activity, with those that screens hold inside them. */
    protected static List<Fragment> fragmentos(Activity activity) {
        List<Fragment> todos = new ArrayList<>(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
        for (int i = 0; i < todos.size(); i++) todos.addAll(todos.get(i).getChildFragmentManager().getFragments());
        return todos;
    }

    protected static Intent proximaActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
