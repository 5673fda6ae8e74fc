/*
 * Covers the people screens: the user list tabs, another user's profile with information and feed,
 * friend requests, the event feed, and editing one's own profile. The helpers chain together: main
 * goes from the splash to MainActivity and selects a drawer item, and tela polls fragments for a
 * view that passes a readiness test. lista narrows that to a list with a given item count, linha
 * lays a list out so a row exists, and toque taps a view and builds the activity it started.
 * perfil strings these together to open a user from a people tab.
 */
package br.com.beltebex.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import br.com.beltebex.project.Activity.*;
import br.com.beltebex.project.Classes.Usuario;
import br.com.beltebex.project.POJO.Authentication;
import br.com.beltebex.project.POJO.Team;
import br.com.beltebex.project.TabFragment.*;
import br.com.beltebex.project.Utils.ServiceGenerator;
import br.com.beltebex.project.Utils.UsuarioUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import static org.robolectric.shadows.ShadowToast.shownToastCount;

public class PessoasTest extends AppTest {

    static MainActivity main(int item) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent[] i = new Intent[1];
        esperar(() -> (i[0] = proximaActivity(splash)) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, i[0]).setup().get();
        // The drawer item is passed straight to onNavigationItemSelected instead of tapping the
        // drawer.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
        esperar(() -> true);
        return main;
    }

    /**
     * The class must match exactly, so subclasses are skipped; pronta is tested only once a view
     * exists, and the last matching fragment wins.
     */
    static View tela(Activity a, Class<?> tipo, Predicate<View> pronta) throws Exception {
        View[] v = new View[1];
        esperar(() -> {
            for (Fragment f : fragmentos(a))
                if (f.getClass() == tipo && f.getView() != null) v[0] = f.getView();
            return v[0] != null && pronta.test(v[0]);
        });
        return v[0];
    }

    static RecyclerView lista(Activity a, Class<?> tipo, int itens) throws Exception {
        return tela(a, tipo, v -> itens(v.findViewById(R.id.rv_users)) == itens).findViewById(R.id.rv_users);
    }

    /**
     * Returns -1 without an adapter, so a list with no adapter never matches an expected count of
     * zero.
     */
    static int itens(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    static View linha(RecyclerView rv, int pos) {
        // Measuring and laying out at 360×2000 gives the list bounds so rows are created; a row
        // beyond that height has no view holder and itemView then throws.
        rv.measure(0, 0);
        rv.layout(0, 0, 360, 2000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String linhaTexto(RecyclerView rv, int pos) {
        // Joins title and subtitle, for example "Ana Souza: Até a próxima edição!".
        return texto(linha(rv, pos), R.id.tv_titulo) + ": " + texto(linha(rv, pos), R.id.tv_subtitulo);
    }

    static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String texto(Activity a, int id) {
        return texto(a.getWindow().getDecorView(), id);
    }

    static <T extends Activity> T toque(Activity a, View v, Class<T> tipo) {
        v.performClick();
        // Builds whatever activity was started next; unlike abrir in other tests, the target class
        // is not checked.
        return Robolectric.buildActivity(tipo, proximaActivity(a)).setup().get();
    }

    /**
     * For example perfil(0, Usuarios_tab_Fragment.class, 4, 1) selects tab 0, waits for four users
     * and opens the second.
     */
    static UsuarioActivity perfil(int tab, Class<?> tipo, int itens, int pos) throws Exception {
        MainActivity main = main(R.id.nav_pessoas);
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        return toque(main, linha(lista(main, tipo, itens), pos), UsuarioActivity.class);
    }

    /**
     * The resource id the drawable was created from, compared with R.drawable constants.
     */
    static int icone(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.ic_solicitacao)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pessoaComInformacoesEFeed() throws Exception {
        entrar("ana@beltebex.com.br", "ana12345");
        UsuarioActivity carla = perfil(0, Usuarios_tab_Fragment.class, 4, 1);
        assertEquals("Carla Mendes Estúdio Compacto", texto(carla, R.id.tx_nome) + " " + texto(carla, R.id.tx_cargo));
        tela(carla, Perfil_tab_informacoes.class, v -> texto(v, R.id.tv_informacoes).contains("Cargo: Designer de interiores"));
        assertEquals("Ótimas ideias de marcenaria para apartamentos pequenos.", texto(linha(lista(carla, Perfil_tab_feed.class, 3), 2), R.id.tv_subtitulo));
    }

    @Test
    public void pedidoPendenteEContato() throws Exception {
        entrar("ana@beltebex.com.br", "ana12345");
        UsuarioActivity bruno = perfil(0, Usuarios_tab_Fragment.class, 4, 0);
        // The add-friend icon switches to pending as soon as it is clicked, before the toast;
        // reopening Bruno's profile must still show pending, so the state came back from the
        // server.
        assertEquals(R.drawable.ic_person_add, icone(bruno));
        bruno.findViewById(R.id.bt_addAmigo).performClick();
        assertEquals(R.drawable.ic_query_builder_black_36dp, icone(bruno));
        esperar(() -> "Solicitação de amizade enviada!".equals(getTextOfLatestToast()));
        assertEquals(R.drawable.ic_query_builder_black_36dp, icone(perfil(0, Usuarios_tab_Fragment.class, 4, 0)));

        // Accepting the single pending request raises the toast count to two; the friends tab then
        // holds two entries, with Diego second and no add button.
        perfil(2, Solicitacoes_tab_Fragment.class, 1, 0).findViewById(R.id.bt_addAmigo).performClick();
        esperar(() -> shownToastCount() == 2);
        UsuarioActivity diego = perfil(1, Amigos_tab_Fragment.class, 2, 1);
        assertEquals("Diego Rocha", texto(diego, R.id.tx_nome));
        assertEquals(View.GONE, diego.findViewById(R.id.bt_addAmigo).getVisibility());
    }

    @Test
    public void pessoaPorIdQueNaoVem() throws Exception {
        entrar("ana@beltebex.com.br", "ana12345");
        String servidor = ServiceGenerator.BASE_URL;
        // Id 99 on the working server gives the not-found toast; then BASE_URL is pointed at port
        // 1, so id 2 gives the connection toast on the next pass.
        for (int id : new int[]{99, 2}) {
            UsuarioActivity u = Robolectric.buildActivity(UsuarioActivity.class, new Intent(context(), UsuarioActivity.class).putExtra(UsuarioActivity.usuarioId, id)).setup().get();
            esperar(() -> u.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
            assertEquals(id == 99 ? "Usuário não encontrado." : "Não foi possivel conectar-se ao servidor \n tente novamente.", getTextOfLatestToast());
            ServiceGenerator.BASE_URL = "http://localhost:1/";
        }
        ServiceGenerator.BASE_URL = servidor;
    }

    @Test
    public void feedDoEvento() throws Exception {
        entrar("ana@beltebex.com.br", "ana12345");
        MainActivity main = main(R.id.nav_feed);
        // The event feed holds ten posts; tapping the first post's photo opens ImagePostActivity
        // with the image URL as its extra.
        RecyclerView feed = lista(main, Perfil_tab_feed.class, 10);
        assertEquals("Ana Souza: Até a próxima edição!", linhaTexto(feed, 0));
        View foto = linha(feed, 0).findViewById(R.id.iv_foto);
        assertEquals(ServiceGenerator.BASE_URL + "images/cinza.png", toque(main, foto, ImagePostActivity.class).getIntent().getStringExtra("imagem"));
    }

    static View editar() throws Exception {
        // The city spinner having a selection marks the edit form as filled from the stored user.
        return tela(main(R.id.nav_perfil), Perfil_tab_editar_perfil.class, v -> escolhido(v, R.id.et_cities) != null);
    }

    static Team escolhido(View v, int spinner) {
        return (Team) ((Spinner) v.findViewById(spinner)).getSelectedItem();
    }

    @Test
    public void meuPerfilSalva() throws Exception {
        entrar("ana@beltebex.com.br", "ana12345");
        View v = editar();
        assertEquals("Seja bem-vindo, Ana", texto(v.getRootView(), R.id.tx_nome).trim());
        assertEquals("Ana Souza", texto(v, R.id.et_nome));
        // State, city and event id, joined with spaces for a single comparison.
        assertEquals("São Paulo São Paulo 1", escolhido(v, R.id.et_states).name + " " + escolhido(v, R.id.et_cities).name + " " + escolhido(v, R.id.et_events).id);
        // Level 2 with 120 of 200 points; the bar must show the same 120/200.
        assertEquals("2 Progresso para o nível 3 120 / 200", texto(v, R.id.tv_nivel) + " " + texto(v, R.id.tv_processo) + " " + texto(v, R.id.tv_pontos));
        ProgressBar barra = v.findViewById(R.id.bar_nivel);
        assertEquals("120/200", barra.getProgress() + "/" + barra.getMax());
        // The profile also lists Ana's own feed with four posts.
        lista((Activity) v.getContext(), Perfil_tab_feed.class, 4);

        ((TextView) v.findViewById(R.id.et_instituicao)).setText("Ateliê Souza");
        v.findViewById(R.id.bt_salvar).performClick();
        ((Activity) v.getContext()).onBackPressed();
        esperar(() -> "Seus dados foram atualizados!".equals(getTextOfLatestToast()));
        assertEquals("Ateliê Souza", Authentication.getAuthenticated(context()).Empresa);
    }

    @Test
    public void perfilRecusado() throws Exception {
        entrar("carla@beltebex.com.br", "carla12345");
        View v = editar();
        TextView nome = v.findViewById(R.id.et_nome);
        // An empty name is stopped on the form with a field error and no toast.
        nome.setText("");
        v.findViewById(R.id.bt_salvar).performClick();
        assertEquals("Informe seu nome completo.", nome.getError());
        assertEquals(0, shownToastCount());
        // A name of spaces passes that check but yields the same message as a toast, and the
        // stored name stays unchanged.
        nome.setText("  ");
        v.findViewById(R.id.bt_salvar).performClick();
        esperar(() -> "Informe seu nome completo.".equals(getTextOfLatestToast()));
        assertEquals("Carla Mendes", Authentication.getAuthenticated(context()).Nome);
    }

    @Test
    public void nivel() {
        // Level boundary: 99 points is level 1 with 100 needed, while 100 points is level 2 with
        // 200 needed.
        Usuario u = new Usuario("a", "b");
        u.Pontos = 99;
        assertEquals("1 100", UsuarioUtils.getLevel(u) + " " + UsuarioUtils.getPointsNextLevel(u));
        u.Pontos = 100;
        assertEquals("2 200", UsuarioUtils.getLevel(u) + " " + UsuarioUtils.getPointsNextLevel(u));
    }
}
