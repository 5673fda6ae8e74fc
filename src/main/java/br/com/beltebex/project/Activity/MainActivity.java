package br.com.beltebex.project.Activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import br.com.beltebex.project.Fragments.AgendaControllerFragment;
import br.com.beltebex.project.Fragments.AgendaFavoritoFragment;
import br.com.beltebex.project.Fragments.AnotacaoFragment;
import br.com.beltebex.project.Fragments.ContatosFragment;
import br.com.beltebex.project.Fragments.ExpositoresFragment;
import br.com.beltebex.project.Fragments.ExtraMenuFragment;
import br.com.beltebex.project.Fragments.FaleFragment;
import br.com.beltebex.project.Fragments.FeedFragment;
import br.com.beltebex.project.Fragments.InfosFragment;
import br.com.beltebex.project.Fragments.NotificationsFragment;
import br.com.beltebex.project.Fragments.PalestrantesFragment;
import br.com.beltebex.project.Fragments.ParticipantesFragment;
import br.com.beltebex.project.Fragments.PerfilFragment;
import br.com.beltebex.project.Fragments.PollsFragment;
import br.com.beltebex.project.Fragments.QuizFragment;
import br.com.beltebex.project.Fragments.RankingFragment;
import br.com.beltebex.project.R;

import com.firebase.client.Firebase;

/**
 * The hub: a drawer menu opens each screen of the event in the content frame.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout mDrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A push can start this screen without the splash, which sets it first otherwise.
        Firebase.setAndroidContext(this);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        if (savedInstanceState == null) {
            // The friend-request push opens the people screen on its requests tab.
            Fragment inicial = "request".equals(getIntent().getStringExtra("startFragment"))
                    ? ParticipantesFragment.newInstance("solicitacao")
                    : FeedFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, inicial).commit();
        }
    }

    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        mDrawer.closeDrawer(GravityCompat.START);
        replaceFragment(getFragment(item.getItemId()));
        return true;
    }

    private Fragment getFragment(int itemId) {
        switch (itemId) {
            case R.id.nav_agenda:
                return AgendaControllerFragment.newInstance("Programação", "Programação");
            case R.id.nav_favoritos:
                return AgendaFavoritoFragment.newInstance();
            case R.id.nav_palestrantes:
                return PalestrantesFragment.newInstance();
            case R.id.nav_patrocinadores:
                return ExpositoresFragment.newInstance(ExpositoresFragment.typeList.patrocinadores);
            case R.id.nav_expositores:
                return ExpositoresFragment.newInstance(ExpositoresFragment.typeList.expositores);
            case R.id.nav_materiais:
                return ExpositoresFragment.newInstance(ExpositoresFragment.typeList.materials);
            case R.id.nav_decoracao:
                return ExpositoresFragment.newInstance(ExpositoresFragment.typeList.decorations);
            case R.id.nav_moveis:
                return ExpositoresFragment.newInstance(ExpositoresFragment.typeList.furnitures);
            case R.id.nav_alimentacao:
                return ExpositoresFragment.newInstance(ExpositoresFragment.typeList.foods);
            case R.id.nav_pessoas:
                return ParticipantesFragment.newInstance();
            case R.id.nav_contatos:
                return ContatosFragment.newInstance();
            case R.id.nav_notificacoes:
                return NotificationsFragment.newInstance();
            case R.id.nav_quiz:
                return QuizFragment.newInstance();
            case R.id.nav_ranking:
                return RankingFragment.newInstance();
            case R.id.nav_enquetes:
                return PollsFragment.newInstance();
            case R.id.nav_extras:
                return ExtraMenuFragment.newInstance();
            case R.id.nav_informacoes:
                return InfosFragment.newInstance(InfosFragment.typeInfos.infos);
            case R.id.nav_homenagens:
                return InfosFragment.newInstance(InfosFragment.typeInfos.honors);
            case R.id.nav_anotacoes:
                return AnotacaoFragment.newInstance();
            case R.id.nav_perfil:
                return PerfilFragment.newInstance();
            case R.id.nav_fale:
                return FaleFragment.newInstance();
            default:
                return FeedFragment.newInstance();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                SearchView.OnQueryTextListener shown = getShownSearchListener(getSupportFragmentManager());
                return shown != null && shown.onQueryTextSubmit(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                SearchView.OnQueryTextListener shown = getShownSearchListener(getSupportFragmentManager());
                return shown != null && shown.onQueryTextChange(newText);
            }
        });
        return true;
    }

    /**
     * The shown fragment that searches, such as the agenda page in view inside its screen.
     */
    private SearchView.OnQueryTextListener getShownSearchListener(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof SearchView.OnQueryTextListener && fragment.isVisible() && fragment.getUserVisibleHint()) {
                return (SearchView.OnQueryTextListener) fragment;
            }
            SearchView.OnQueryTextListener child = fragment.isVisible() ? getShownSearchListener(fragment.getChildFragmentManager()) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawer.openDrawer(GravityCompat.START);
                return true;
            case R.id.action_message:
                replaceFragment(ContatosFragment.newInstance());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
