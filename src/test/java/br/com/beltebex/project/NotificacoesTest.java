/*
 * Checks the notification list and the push notifications built by MyFirebaseMessagingService:
 * what each entry or notification opens and which extras it carries. abrir, tocar and texto are
 * shared helpers from the static import. push starts the service with key/value extras and waits
 * for a notification with the given title. abre fires a notification's content intent and returns
 * the activity it started. Every test runs signed in as Ana through the @Before method.
 */
package br.com.beltebex.project;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import br.com.beltebex.project.Activity.MainActivity;
import br.com.beltebex.project.Activity.ProdutoActivity;
import br.com.beltebex.project.Fragments.ParticipantesFragment;
import br.com.beltebex.project.Services.MyFirebaseMessagingService;
import br.com.beltebex.project.Utils.ServiceGenerator;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static br.com.beltebex.project.InfoTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class NotificacoesTest extends AppTest {

    @Before
    public void ana() throws Exception { entrar("ana@beltebex.com.br", "ana12345"); }

    static void naAbaSolicitacoes(MainActivity main) throws Exception {
        // The requests screen is ParticipantesFragment in the content frame with its pager on tab
        // 2; other tests reuse this check.
        esperar(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ParticipantesFragment);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.tab_pager)).getCurrentItem());
    }

    @Test
    public void listaAbreCadaTipo() throws Exception {
        MainActivity main = abrir(R.id.nav_notificacoes);
        // Row 0 starts no activity but shows a dialog; rows 1 to 3 carry a quiz id, a product id
        // and a user id; row 4 starts nothing and switches the main screen to the requests tab.
        assertNull(tocar(main, R.id.rv_notification, 0));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(texto(d.findViewById(android.R.id.message)).startsWith("Os portões abrem"));
        d.dismiss();
        assertEquals("1", tocar(main, R.id.rv_notification, 1).getStringExtra("quiz_id"));
        assertEquals("1", tocar(main, R.id.rv_notification, 2).getStringExtra("produtoId"));
        assertEquals("5", tocar(main, R.id.rv_notification, 3).getStringExtra("UsuarioId"));
        assertNull(tocar(main, R.id.rv_notification, 4));
        naAbaSolicitacoes(main);
    }

    @Test
    public void produto() throws Exception {
        // Row 2 carries produtoId "1"; the product's title and description load from the server,
        // while the same intent with produtoId "99" makes the activity finish.
        Intent intent = tocar(abrir(R.id.nav_notificacoes), R.id.rv_notification, 2);
        ProdutoActivity p = Robolectric.buildActivity(ProdutoActivity.class, intent).setup().get();
        esperar(() -> "Poltrona Aurora".equals(p.getSupportActionBar().getTitle()));
        assertTrue(texto(p.findViewById(R.id.tv_descricao)).startsWith("Poltrona de madeira"));
        ProdutoActivity nenhum = Robolectric.buildActivity(ProdutoActivity.class, intent.putExtra("produtoId", "99")).setup().get();
        esperar(nenhum::isFinishing);
    }

    /**
     * dados holds alternating keys and values, for example "type", "quiz", "title", "Novo quiz"
     * gives two extras; an odd count throws when the last key has no value.
     */
    static Notification push(String titulo, String... dados) throws Exception {
        Intent intent = new Intent(context(), MyFirebaseMessagingService.class);
        for (int n = 0; n < dados.length; n += 2) intent.putExtra(dados[n], dados[n + 1]);
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        NotificationManager nm = context().getSystemService(NotificationManager.class);
        Notification[] achada = new Notification[1];
        esperar(() -> {
            // Each poll runs a garbage collection and advances the looper 250 ms, then scans every
            // posted notification by its title; the last match wins.
            System.gc();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            for (Notification n : shadowOf(nm).getAllNotifications())
                if (titulo.equals(n.extras.getString(Notification.EXTRA_TITLE))) achada[0] = n;
            return achada[0] != null;
        });
        return achada[0];
    }

    /** What a tap on the notification starts. */
    static Intent abre(Notification n) throws Exception {
        // Sending the pending intent makes the application shadow record the activity it started.
        n.contentIntent.send();
        return shadowOf((Application) context()).getNextStartedActivity();
    }

    @Test
    public void pushes() throws Exception {
        Notification n = push("Novo quiz", "type", "quiz", "title", "Novo quiz", "body", "Responda", "quiz_id", "2");
        assertEquals("Responda", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("2", abre(n).getStringExtra("quiz_id"));
        Notification produto = push("Produto", "type", "qrcode_info", "title", "Produto", "qrcode_info_id", "3");
        // A second product push is posted before the first is opened; the first must still open
        // product 3, so the second did not replace its pending intent.
        push("Outro produto", "type", "qrcode_info", "title", "Outro produto", "qrcode_info_id", "4");
        assertEquals("3", abre(produto).getStringExtra("produtoId"));
        Notification aviso = push("Aviso", "type", "notification", "title", "Aviso", "body", "Hoje");
        assertEquals("Hoje", aviso.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), abre(aviso).getComponent().getClassName());
        // A request push adds startFragment "request", and the activity built from it lands on the
        // requests tab.
        Intent i = abre(push("Pedido", "type", "request", "title", "Pedido"));
        assertEquals("request", i.getStringExtra("startFragment"));
        naAbaSolicitacoes(Robolectric.buildActivity(MainActivity.class, i).setup().get());
    }

    @Test
    public void chatComFotoOuIcone() throws Exception {
        String imagens = ServiceGenerator.BASE_URL + "images/";
        // The chat photo comes from the test server's images folder; the check reads the large
        // icon's pixel at 39,39.
        Notification n = push("Elisa", "type", "chat", "name", "Elisa", "id", "5", "message", "Olá!", "userPhoto", imagens + "laranja.png");
        assertEquals("Olá!", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(0xFFFB8C00, n.getLargeIcon().getBitmap().getPixel(39, 39));
        // When the photo URL does not yield the expected image, the large icon must match the
        // launcher icon's top-left pixel instead.
        Bitmap icone = push("Diego", "type", "chat", "name", "Diego", "id", "4", "userPhoto", imagens + "nada.png").getLargeIcon().getBitmap();
        assertEquals("5", abre(n).getStringExtra("UsuarioId"));
        assertEquals(BitmapFactory.decodeResource(context().getResources(), R.mipmap.ic_launcher).getPixel(0, 0), icone.getPixel(39, 39));
    }
}
