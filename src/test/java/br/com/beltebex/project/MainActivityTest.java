/*
 * Exercises MainActivity's navigation drawer, its fragment back stack, search in the agenda, a tab
 * opened from a push, and a request still pending when the activity is destroyed. main signs in as
 * Ana and builds the activity from an optional intent. mostrado reads the fragment in the content
 * frame. visivel scans all fragments for one of a type that is both visible and marked
 * user-visible. That tells the page actually shown apart from other fragments of the same type
 * that exist but are not shown.
 */
package br.com.beltebex.project;

import android.app.NotificationManager;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import br.com.beltebex.project.Activity.MainActivity;
import br.com.beltebex.project.Fragments.*;
import br.com.beltebex.project.Services.MyFirebaseMessagingService;
import br.com.beltebex.project.TabFragment.Perfil_tab_editar_perfil;
import br.com.beltebex.project.TabFragment.Perfil_tab_feed;
import br.com.beltebex.project.TabFragment.Solicitacoes_tab_Fragment;
import br.com.beltebex.project.Utils.ServiceGenerator;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /**
     * A null intent builds the activity as a plain launch.
     */
    private static MainActivity main(Intent intent) throws Exception {
        entrar("ana@beltebex.com.br", "ana12345");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static Fragment mostrado(MainActivity m) {
        return m.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Returns the first match or null, cast to the requested type so callers can use the fragment
     * directly.
     */
    private static <T> T visivel(MainActivity m, Class<T> tipo) {
        for (Fragment f : fragmentos(m))
            if (tipo.isInstance(f) && f.isVisible() && f.getUserVisibleHint()) return tipo.cast(f);
        return null;
    }

    @Test
    public void cadaEntradaDoMenuMostraSuaTela() throws Exception {
        MainActivity m = main(null);
        esperar(() -> visivel(m, Perfil_tab_feed.class) != null);
        // One name per drawer item in menu order; the expected class is the name plus "Fragment",
        // so repeated names mean several items open the same fragment class.
        List<String> telas = Arrays.asList("Feed", "AgendaController", "AgendaFavorito", "Palestrantes", "Expositores",
                "Expositores", "Expositores", "Expositores", "Expositores", "Expositores", "Participantes", "Contatos",
                "Notifications", "Quiz", "Ranking", "Polls", "ExtraMenu", "Infos", "Infos", "Anotacao", "Perfil", "Fale");
        NavigationView nav = m.findViewById(R.id.nav_view);
        // The list must match the menu's size, so adding a drawer item means extending this list.
        assertEquals(telas.size(), nav.getMenu().size());
        for (int i = 0; i < telas.size(); i++) {
            MenuItem item = nav.getMenu().getItem(i);
            nav.getMenu().performIdentifierAction(item.getItemId(), 0);
            // The progress view going to GONE marks the switch as finished before the fragment is
            // checked.
            esperar(() -> m.findViewById(R.id.main_progress).getVisibility() == View.GONE);
            // The item title is the assertion message, so a failure names the drawer entry that
            // opened the wrong screen.
            assertEquals(item.getTitle().toString(), telas.get(i) + "Fragment", mostrado(m).getClass().getSimpleName());
            assertTrue(mostrado(m).isVisible());
        }
        // The toolbar's message action must land on the contacts screen regardless of which item
        // was last open.
        shadowOf(m).clickMenuItem(R.id.action_message);
        shadowOf(getMainLooper()).idle();
        assertEquals(ContatosFragment.class, mostrado(m).getClass());
    }

    @Test
    public void paginasFicamComSuaTela() throws Exception {
        MainActivity m = main(null);
        NavigationView nav = m.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_agenda, 0);
        esperar(() -> visivel(m, AgendaFragment.class) != null);
        nav.getMenu().performIdentifierAction(R.id.nav_perfil, 0);
        esperar(() -> visivel(m, Perfil_tab_editar_perfil.class) != null);
        // After moving to the profile, no AgendaFragment may remain in the fragment list.
        for (Fragment f : fragmentos(m)) assertFalse(f instanceof AgendaFragment);
        // Quiz is opened on top, then two back presses must return first to the profile and then
        // to the agenda.
        nav.getMenu().performIdentifierAction(R.id.nav_quiz, 0);
        shadowOf(getMainLooper()).idle();
        m.onBackPressed();
        esperar(() -> visivel(m, Perfil_tab_editar_perfil.class) != null);
        // back on the agenda, its pages are built once more, not beside the earlier ones
        m.onBackPressed();
        esperar(() -> visivel(m, AgendaFragment.class) != null);
        assertEquals(2, fragmentos(m).stream().filter(f -> f instanceof AgendaFragment).count());
    }

    @Test
    public void feedSemServidorDepoisDeSair() throws Exception {
        entrar("ana@beltebex.com.br", "ana12345");
        // BASE_URL is a shared static, so it is saved here and restored after the socket closes.
        String servidor = ServiceGenerator.BASE_URL;
        // the feed's request fails only when this server closes, after the screen is gone
        try (ServerSocket mudo = new ServerSocket(0)) {
            // Port 0 lets the system pick a free port; the socket is never accepted from, so the
            // feed request stays unanswered while the activity runs through pause, stop and
            // destroy.
            ServiceGenerator.BASE_URL = "http://localhost:" + mudo.getLocalPort() + "/";
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        ServiceGenerator.BASE_URL = servidor;
        // The sleep and idle let the failure reach the main looper after the activity is gone; the
        // test passes when nothing throws.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void pushDeSolicitacaoAbreAbaDeSolicitacoes() throws Exception {
        // A push of type "request"; the first posted notification's content intent is the one
        // MainActivity is then built from.
        Intent push = new Intent().putExtra("type", "request").putExtra("title", "Solicitação").putExtra("body", "Diego");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().handleIntent(push);
        shadowOf(getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) context().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        MainActivity m = main(shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent());
        assertEquals(ParticipantesFragment.class, mostrado(m).getClass());
        // The pager must be on tab 2, the requests tab, and that tab's list must show exactly one
        // entry.
        assertEquals(2, ((ViewPager) m.findViewById(R.id.tab_pager)).getCurrentItem());
        esperar(() -> visivel(m, Solicitacoes_tab_Fragment.class) != null);
        RecyclerView lista = visivel(m, Solicitacoes_tab_Fragment.class).getView().findViewById(R.id.rv_users);
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 1);
    }

    @Test
    public void buscaChegaAAgenda() throws Exception {
        MainActivity m = main(null);
        ((NavigationView) m.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_agenda, 0);
        esperar(() -> visivel(m, AgendaFragment.class) != null);
        RecyclerView lista = visivel(m, AgendaFragment.class).getView().findViewById(R.id.rv_users);
        // Nine agenda entries before searching; the query "madeira" must narrow them to two.
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 9);
        MenuItem busca = ((Toolbar) m.findViewById(R.id.action_bar)).getMenu().findItem(R.id.action_search);
        assertTrue(busca.isVisible());
        // The action view is expanded before the query is set; passing true submits the query.
        busca.expandActionView();
        ((SearchView) busca.getActionView()).setQuery("madeira", true);
        esperar(() -> lista.getAdapter().getItemCount() == 2);
    }
}
