/*
 * Robolectric tests of the schedule screens, run in Brazilian Portuguese against the servers that
 * AppTest starts. Each test signs in, opens a drawer item in a fresh MainActivity and polls the
 * visible RecyclerView until its rows, day headers included, match the expected texts. The tests
 * cover switching tabs with paged loading, filtering by search, toggling a favourite while
 * checking the server's copy, and opening a favourite's detail screen.
 */
package br.com.beltebex.project;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.beltebex.project.API.Agenda_API;
import br.com.beltebex.project.Activity.*;
import br.com.beltebex.project.Fragments.AgendaFragment;
import br.com.beltebex.project.Utils.ServiceGenerator;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pins the locale so the day headers and screen titles come out in the Portuguese forms expected
 * below.
 */
@Config(qualifiers = "+pt-rBR")
public class AgendaTest extends AppTest {
    static final String D16 = "16/03 TERÇA-FEIRA", D17 = "17/03 QUARTA-FEIRA", TENDENCIAS = "Tendências de arquitetura sustentável";
    /**
     * Rows of the first tab in display order, each day header followed by that day's talk titles.
     */
    static final String[] PALESTRAS = {"HOJE", "Casas inteligentes e automação residencial", "Interiores para pequenos espaços",
            "Encerramento e premiação", D16, "Abertura oficial da feira", TENDENCIAS, D17, "Madeira certificada na construção civil"};

    /**
     * Idling the main looper after the menu action runs the fragment transaction before the caller
     * looks for views.
     */
    static MainActivity abrir(int item) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static String texto(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Several AgendaFragment pages can exist inside the tabs; the one with the user-visible hint
     * and a created view is the current tab, and until it exists this returns null.
     */
    static RecyclerView pagina(MainActivity main) {
        for (Fragment f : fragmentos(main))
            if (f instanceof AgendaFragment && f.getUserVisibleHint() && f.getView() != null) return f.getView().findViewById(R.id.rv_users);
        return null;
    }

    /**
     * A row is named by its section_day view when it is a header, otherwise by its tv_titulo. Only
     * attached children are read, so the expected list must fit on screen.
     */
    static void linhas(RecyclerView rv, String... esperadas) throws Exception {
        esperar(() -> {
            List<String> lista = new ArrayList<>();
            for (int i = 0; i < rv.getChildCount(); i++) {
                View dia = rv.getChildAt(i).findViewById(R.id.section_day);
                lista.add(texto(dia != null ? dia : rv.getChildAt(i).findViewById(R.id.tv_titulo)));
            }
            return lista.equals(Arrays.asList(esperadas));
        });
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so linha must be
     * on screen.
     */
    static ImageView estrela(RecyclerView rv, int linha) {
        return rv.findViewHolderForAdapterPosition(linha).itemView.findViewById(R.id.img_favorite);
    }

    static int icone(RecyclerView rv, int linha) {
        // The drawable resource the star currently shows, read through its Robolectric shadow.
        return shadowOf(estrela(rv, linha).getDrawable()).getCreatedFromResId();
    }

    static String favoritos() throws Exception {
        // JSON of the GetAllAgenda answer with true as its second argument, as the server holds it
        // now; buscaEFavorito polls it after each star tap.
        return new Gson().toJson(ServiceGenerator.retrofit().create(Agenda_API.class).GetAllAgenda(ServiceGenerator.getHeaders(context()), true).execute().body());
    }

    @Test
    public void abasDiasEPaginas() throws Exception {
        entrar("ana@beltebex.com.br", "ana12345");
        MainActivity main = abrir(R.id.nav_agenda);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        esperar(() -> tabs.getTabCount() == 3 && pagina(main) != null);
        assertEquals("Programação", main.getTitle());
        assertEquals("Workshops", tabs.getTabAt(1).getText());
        // all rows fit: page 2 brings a new day, and its last row showing asks for page 3
        linhas(pagina(main), PALESTRAS);
        String log = System.getenv().getOrDefault("STUBS_RUN_DIR", "stubs/.run") + "/server.log";
        // The log path follows STUBS_RUN_DIR when set; polling continues until the server has
        // logged a request carrying category_id=1&page=3.
        esperar(() -> new String(Files.readAllBytes(Paths.get(log)), "UTF-8").contains("category_id=1&page=3&"));

        tabs.getTabAt(2).select();
        // The newly selected tab has its own fragment, so pagina is asked again rather than
        // reusing the earlier list.
        linhas(pagina(main), "HOJE", "Sorteio de brindes dos patrocinadores", D16, "Visita guiada aos estandes", D17, "Happy hour de networking");
    }

    @Test
    public void buscaEFavorito() throws Exception {
        entrar("ana@beltebex.com.br", "ana12345");
        MainActivity main = abrir(R.id.nav_agenda);
        esperar(() -> pagina(main) != null);
        RecyclerView rv = pagina(main);
        linhas(rv, PALESTRAS);
        main.findViewById(R.id.action_search).performClick();
        View busca = main.findViewById(R.id.search_src_text);
        while (!(busca instanceof SearchView)) busca = (View) busca.getParent();
        ((SearchView) busca).setQuery("sustent", true);
        linhas(rv, D16, TENDENCIAS);

        estrela(rv, 1).performClick();
        assertEquals(R.drawable.ic_star_black_24dp, icone(rv, 1));
        // The star changes at once; the server is polled until the talk with id 2 appears among
        // the favourites.
        esperar(() -> favoritos().contains("{\"id\":2,"));
        estrela(rv, 1).performClick();
        assertEquals(R.drawable.ic_star_border_black_24dp, icone(rv, 1));
        // A second tap restores the empty star and must leave the server answering with an empty
        // object.
        esperar(() -> favoritos().equals("{}"));
    }

    @Test
    public void favoritosEDetalhe() throws Exception {
        entrar("carla@beltebex.com.br", "carla12345");
        MainActivity main = abrir(R.id.nav_favoritos);
        RecyclerView rv = main.findViewById(R.id.rv_users);
        // This user's favourites keep the day-header grouping of the full schedule.
        linhas(rv, "HOJE", "Casas inteligentes e automação residencial", D16, TENDENCIAS);
        assertEquals(R.drawable.ic_star_black_24dp, icone(rv, 3));

        // Child 3 is the TENDENCIAS row; Robolectric does not launch the started activity, so it
        // is built from the captured intent.
        rv.getChildAt(3).performClick();
        AgendaActivity detalhe = Robolectric.buildActivity(AgendaActivity.class, proximaActivity(main)).setup().get();
        assertEquals("Palestra", detalhe.getSupportActionBar().getTitle());
        assertEquals(TENDENCIAS, texto(detalhe.findViewById(R.id.tv_titulo)));
        assertEquals("16/03/2027 10:30 - 11:30\nAuditório Principal", texto(detalhe.findViewById(R.id.tv_subtitulo)));
        // Only the first 26 characters are compared, the opening of a longer description.
        assertEquals("Materiais de baixo impacto", texto(detalhe.findViewById(R.id.tv_descricao)).substring(0, 26));
    }
}
