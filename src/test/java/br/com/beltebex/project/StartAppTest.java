/*
 * Builds the splash activity, advances main-looper time, then gets the next screen's intent from
 * proximaActivity through an esperar condition, launches that screen with the same intent, renders
 * its window to a PNG and checks that it is the login.
 */
package br.com.beltebex.project;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import br.com.beltebex.project.Activity.LoginActivity;
import br.com.beltebex.project.Activity.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the app in its host: SplashScreenActivity routes, and the screen it lands on is
 * named and drawn to target/screen.png. With no stored token that is the login.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTest {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A one-element array, because the lambda may capture only effectively final locals; the
        // condition stores the intent as a side effect.
        final Intent[] proxima = new Intent[1];
        esperar(() -> (proxima[0] = proximaActivity(splash)) != null);

        // asSubclass throws ClassCastException if the intent names a class that is not an
        // Activity.
        Class<? extends Activity> tela = Class.forName(proxima[0].getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(tela, proxima[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + tela.getSimpleName());

        View tela_raiz = activity.getWindow().getDecorView();
        // createBitmap throws when width or height is 0, so the decor view must already be laid
        // out by setup and idle.
        Bitmap bitmap = Bitmap.createBitmap(tela_raiz.getWidth(), tela_raiz.getHeight(), Bitmap.Config.ARGB_8888);
        tela_raiz.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target folder must
        // exist or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The assertion comes last so the screenshot is written even when the screen is wrong.
        assertEquals(LoginActivity.class, tela);
    }
}
