/*
 * Three-tab people screen: all users, contacts and requests, each page built by the inner
 * PagerAdapter from a tab fragment. onCreateView reads the authenticated user. Only when that user
 * exists are the pager adapter attached and the tabs and pager linked both ways. The optional
 * start value from newInstance(String) opens the requests tab when it equals "solicitacao", which
 * is what NotificationsFragment passes for request notifications.
 */
package br.com.beltebex.project.Fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.beltebex.project.Classes.Usuario;
import br.com.beltebex.project.POJO.Authentication;
import br.com.beltebex.project.R;
import br.com.beltebex.project.TabFragment.Amigos_tab_Fragment;
import br.com.beltebex.project.TabFragment.Solicitacoes_tab_Fragment;
import br.com.beltebex.project.TabFragment.Usuarios_tab_Fragment;

import java.util.List;

public class ParticipantesFragment extends MainFragment {
    private View vw;
    private Usuario mUsuario;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SearchView searchView;
    /**
     * Held only in a field, not in the arguments, so a fragment recreated through the empty
     * constructor gets null and opens on the first tab.
     */
    private String start;

    public static ParticipantesFragment newInstance(){
        ParticipantesFragment fragment = new ParticipantesFragment();
        return fragment;
    }

    public static ParticipantesFragment newInstance(String start){
        ParticipantesFragment fragment = new ParticipantesFragment();
        fragment.start = start;
        return fragment;
    }
    @Override
    public void onStart() {
        super.onStart();
        setCustomBackground();
        setCustomToolbar(R.string.menu_pessoas);
    }

    //region Override
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vw = inflater.inflate(R.layout.fragment_tab_layout, container, false);
        // May be null; the tab pages are wired up only when a user is found.
        mUsuario = Authentication.getAuthenticated(getActivity());
        ShowProgressBar();
        tabLayout =(TabLayout)vw.findViewById(R.id.tab_layout);
        // Tab order must match PagerAdapter.getItem: 0 all users, 1 contacts, 2 requests.
        TabLayout.Tab tab1 = tabLayout.newTab();
        TabLayout.Tab tab2 = tabLayout.newTab();
        TabLayout.Tab tab3 = tabLayout.newTab();
        tab1.setText("Todos");
        tab2.setText("Contatos");
        tab3.setText("Solicitações");
        tabLayout.addTab(tab1);
        tabLayout.addTab(tab2);
        tabLayout.addTab(tab3);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager)vw.findViewById(R.id.tab_pager);
        // Without a user the three tab headers still appear, but the pager has no adapter and no
        // listeners link it to the tabs.
        if(mUsuario != null)
        {
            CreateAdapterTab();
        }

        if(start != null && start.equals("solicitacao")){
            // Index 2 is "Solicitações"; selecting it fires onTabSelected, which moves the pager
            // to page 2 when CreateAdapterTab has installed the listener.
            tabLayout.getTabAt(2).select();
        }
        return vw;
    }


    //endregion

    //region Private Methods
    private void CreateAdapterTab(){
        // The page count comes from the tab count, three here, so every tab has a matching page.
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());

        // The pager is left out of its parent's state save and restore, so pages kept from an
        // earlier view of this screen are dropped.
        removeChildFragments();
        viewPager.setSaveFromParentEnabled(false);
        viewPager.setAdapter(adapter);

        // Swiping the pager updates the selected tab, and the listener below moves the pager when
        // a tab is tapped; together they keep both in sync.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
    //endregion

    class PagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;
        List<Usuario> mList;

        public PagerAdapter(FragmentManager fm, int NumberOfTabs) {
            super(fm);
            this.mNumOfTabs = NumberOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 2 map to the three tabs; getCount equals the tab count, so the null
            // default is not reached by the pager.
            switch (position){
                case 0:
                    return Usuarios_tab_Fragment.newInstance();
                case 1:
                    return Amigos_tab_Fragment.newInstance();
                case 2:
                    return Solicitacoes_tab_Fragment.newInstance();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }
}
