/*
 * Robolectric tests of the information screens in the drawer: exhibitors, speakers, web-page
 * lists, notes and the contact form. Every test signs in first, opens a drawer item in a new
 * MainActivity and reaches detail screens by tapping a row and building the started activity from
 * the captured intent, since Robolectric does not launch it. Waits poll the main looper until a
 * row is laid out or the server answers as expected.
 */
package br.com.beltebex.project;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import br.com.beltebex.project.API.Usuario_API;
import br.com.beltebex.project.Activity.*;
import br.com.beltebex.project.Utils.ServiceGenerator;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class InfoTest extends AppTest {

    @Before
    public void ana() throws Exception { entrar("ana@beltebex.com.br", "ana12345"); }

    /**
     * esperar(() -> true) idles the looper once, so the menu's fragment transaction has run before
     * views are looked up.
     */
    static MainActivity abrir(int item) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        esperar(() -> true);
        return main;
    }

    /**
     * findViewHolderForAdapterPosition is null until the row is laid out, so this polls until the
     * row at posicao exists and returns its item view.
     */
    static View linha(Activity a, int lista, int posicao) throws Exception {
        RecyclerView rv = a.findViewById(lista);
        esperar(() -> rv.findViewHolderForAdapterPosition(posicao) != null);
        return rv.findViewHolderForAdapterPosition(posicao).itemView;
    }

    /**
     * Returns the intent the tap started, or null when it started none.
     */
    static Intent tocar(Activity a, int lista, int posicao) throws Exception { linha(a, lista, posicao).performClick(); return proximaActivity(a); }

    static Intent clicar(Activity a, int id) { a.findViewById(id).performClick(); return proximaActivity(a); }

    static String texto(View v) { return ((TextView) v).getText().toString(); }

    static ExpositorActivity expositor(Intent intent) throws Exception {
        ExpositorActivity a = Robolectric.buildActivity(ExpositorActivity.class, intent).setup().get();
        // Ready once the screen has either finished itself or hidden its progress bar.
        esperar(() -> a.isFinishing() || a.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return a;
    }

    /**
     * Opens the exhibitor at list position n from the exhibitors drawer item.
     */
    static ExpositorActivity daLista(int n) throws Exception { return expositor(tocar(abrir(R.id.nav_expositores), R.id.rv_expositores, n)); }

    @Test
    public void expositores() throws Exception {
        ExpositorActivity a = daLista(1);
        assertEquals("Casa Viva Móveis Planejados", texto(a.findViewById(R.id.tx_nome)));
        Intent imagem = clicar(a, R.id.img_produto_2);
        assertEquals(ImagePostActivity.class.getName(), imagem.getComponent().getClassName());
        // Only the end of the extra is compared, leaving the host part of the image address
        // unchecked.
        assertTrue(imagem.getStringExtra("imagem").endsWith("/images/cinza.png"));
        Intent chat = clicar(a, R.id.bt_enviar_mensagem);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens with the exhibitor's user id as a string extra.
        assertEquals("5", chat.getStringExtra("UsuarioId"));

        MainActivity main = abrir(R.id.nav_materiais);
        // The materials list is grouped, so its first row is a section header.
        assertEquals("Pisos", texto(linha(main, R.id.rv_expositores, 0).findViewById(R.id.section_day)));
        assertEquals("Materiais de Acabamento", main.getTitle());
    }

    @Test
    public void linksPassamPorGetUrl() throws Exception {
        ExpositorActivity a = daLista(1);
        // This exhibitor's twitter button is hidden while the facebook and instagram buttons open
        // their links.
        assertEquals(View.GONE, a.findViewById(R.id.bt_twitter).getVisibility());
        assertEquals("http://facebook.com/casavivamoveis", clicar(a, R.id.bt_facebook).getDataString());
        assertEquals("https://www.instagram.com/casavivamoveis", clicar(a, R.id.bt_instagram).getDataString());
    }

    @Test
    public void semLinksNemModerador() throws Exception {
        ExpositorActivity a = daLista(6);
        assertEquals("Pedra Nobre Revestimentos", texto(a.findViewById(R.id.tx_nome)));
        // For this exhibitor each link button, the message button and the first product image must
        // be hidden.
        for (int id : new int[]{R.id.bt_facebook, R.id.bt_instagram, R.id.bt_linkedin, R.id.bt_twitter, R.id.bt_enviar_mensagem, R.id.img_produto_1}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
    }

    @Test
    public void abrePorExpositorId() throws Exception {
        Intent intent = new Intent(context(), ExpositorActivity.class);
        ExpositorActivity a = expositor(intent.putExtra("expositorId", 2));
        assertEquals("Luz & Forma Iluminação", texto(a.findViewById(R.id.tx_nome)));
        // putExtra replaces the earlier id; with an id the server does not know, the activity must
        // finish itself.
        assertTrue(expositor(intent.putExtra("expositorId", 99)).isFinishing());
    }

    @Test
    public void palestrantes() throws Exception {
        Intent intent = tocar(abrir(R.id.nav_palestrantes), R.id.rv_expositores, 1);
        PalestranteActivity a = Robolectric.buildActivity(PalestranteActivity.class, intent).setup().get();
        assertEquals("Ricardo Almeida", texto(a.findViewById(R.id.tv_titulo)));
        assertEquals("Lighting designer - Luz & Forma", texto(a.findViewById(R.id.tv_subtitulo)));
    }

    @Test
    public void enquetesExtrasInfosHomenagens() throws Exception {
        // The four items share the rv_polls list, and a row opens WebActivity with its title as
        // the bar title and its subtitle as the loaded URL.
        for (int item : new int[]{R.id.nav_enquetes, R.id.nav_extras, R.id.nav_informacoes, R.id.nav_homenagens}) {
            MainActivity main = abrir(item);
            View linha = linha(main, R.id.rv_polls, 0);
            if (item == R.id.nav_homenagens) assertEquals("Homenagem a Lina Bo Bardi", texto(linha.findViewById(R.id.tv_titulo)));
            WebActivity web = Robolectric.buildActivity(WebActivity.class, tocar(main, R.id.rv_polls, 0)).setup().get();
            assertEquals(texto(linha.findViewById(R.id.tv_titulo)), web.getSupportActionBar().getTitle());
            assertEquals(texto(linha.findViewById(R.id.tv_subtitulo)), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
    }

    @Test
    public void anotacoes() throws Exception {
        MainActivity main = abrir(R.id.nav_anotacoes);
        EditText et = main.findViewById(R.id.et_anotacao);
        // Waits for the server's note to fill the field before it is edited, so the load cannot
        // overwrite the new text.
        esperar(() -> et.getText().toString().startsWith("Passar no estande"));
        et.setText("Ver pisos");
        main.findViewById(R.id.bt_salvar).performClick();
        Usuario_API api = ServiceGenerator.retrofit().create(Usuario_API.class);
        // Polls the server's copy of the note until the save has arrived.
        esperar(() -> "Ver pisos".equals(api.getAnotacao(ServiceGenerator.getHeaders(context())).execute().body().Anotacao));

        // saved before the note has loaded, what was typed goes
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_anotacoes, 0);
        // Runs the fragment transaction without idling the looper, so the server's note has not
        // been loaded when the text is replaced and saved.
        main.getSupportFragmentManager().executePendingTransactions();
        ((EditText) main.findViewById(R.id.et_anotacao)).setText("Ver luminárias");
        main.findViewById(R.id.bt_salvar).performClick();
        // The typed text must end up on the server rather than the note that loads afterwards.
        esperar(() -> "Ver luminárias".equals(api.getAnotacao(ServiceGenerator.getHeaders(context())).execute().body().Anotacao));
    }

    @Test
    public void listasVoltamAoRecriar() throws Exception {
        for (int item : new int[]{R.id.nav_materiais, R.id.nav_homenagens}) {
            ActivityController<MainActivity> tela = Robolectric.buildActivity(MainActivity.class).setup();
            ((NavigationView) tela.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
            esperar(() -> true);
            CharSequence titulo = tela.get().getTitle();
            // Recreating the activity must keep the screen's title and bring its list back with at
            // least one row.
            tela.recreate();
            assertEquals(titulo, tela.get().getTitle());
            linha(tela.get(), item == R.id.nav_materiais ? R.id.rv_expositores : R.id.rv_polls, 0);
        }
    }

    @Test
    public void faleConosco() throws Exception {
        MainActivity main = abrir(R.id.nav_fale);
        ((EditText) main.findViewById(R.id.et_titulo)).setText("Vagas");
        ((EditText) main.findViewById(R.id.et_mensagem)).setText("Há vagas?");
        Intent i = clicar(main, R.id.bt_enviar);
        assertEquals(Intent.ACTION_SENDTO, i.getAction());
        // Title and body go percent-encoded in the mailto query, with the signed-in user's email
        // in cc.
        assertEquals("mailto:faleconosco@evento.example?cc=ana@beltebex.com.br&subject=Vagas&body=H%C3%A1%20vagas%3F", i.getDataString());
    }
}
