/*
 * Builds a tabbed agenda screen: on view creation it asks the Agenda API for the categories under
 * the menu key, adds one tab per category, and then attaches a pager whose page at each position
 * is an AgendaFragment for that category's id. Tabs and pager stay in step through a listener on
 * each side. mMenuAgenda is the state they share, and it must be filled before the adapter exists
 * because the adapter reads category ids from it by position.
 */
package br.com.beltebex.project.Fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.beltebex.project.API.Agenda_API;
import br.com.beltebex.project.Classes.Agenda;
import br.com.beltebex.project.Classes.Usuario;
import br.com.beltebex.project.POJO.Authentication;
import br.com.beltebex.project.POJO.CategoriaAgenda;
import br.com.beltebex.project.POJO.MenuAgenda;
import br.com.beltebex.project.R;
import br.com.beltebex.project.Utils.ServiceGenerator;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AgendaControllerFragment extends MainFragment {
    public String menu = "";
    public String title = "Programação";
    private View vw;
    private TabLayout tabLayout;
    private PagerAdapter mAdapter;
    private ViewPager viewPager;
    private Usuario mUsuario;
    private MenuAgenda mMenuAgenda;

    /**
     * Handed to every page as its starting search; nothing in this class changes it, so pages
     * start with an empty search.
     */
    private String search = "";
    private int page = 1;

    public AgendaControllerFragment() {
    }

    /**
     * menu is the key sent to GetCategory and title is the toolbar title. They are plain
     * fields, so a fragment recreated through the empty constructor falls back to the defaults
     * above.
     */
    public static AgendaControllerFragment newInstance(String menu, String title) {
        AgendaControllerFragment fragment = new AgendaControllerFragment();
        fragment.menu = menu;
        fragment.title = title;
        return fragment;
    }

    /**
     * The toolbar title and background are applied on every start, so returning to this screen
     * restores them.
     */
    @Override
    public void onStart() {
        super.onStart();
        super.setCustomBackground();
        super.setCustomToolbar(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vw = inflater.inflate(R.layout.fragment_tab_layout, container, false);

        mUsuario = Authentication.getAuthenticated(getActivity());
        tabLayout = vw.findViewById(R.id.tab_layout);
        viewPager = vw.findViewById(R.id.tab_pager);

        // Runs on every view creation, so coming back to this screen fetches the categories again.
        RefreshList();
        return vw;
    }

    private void RefreshList() {
        super.ShowProgressBar();
        // Clears tabs from any earlier load, since the response adds a tab for each category anew.
        tabLayout.removeAllTabs();

        Agenda_API API = ServiceGenerator.retrofit(Agenda.class).create(Agenda_API.class);
        API.GetCategory(ServiceGenerator.getHeaders(getActivity()), menu).enqueue(new Callback<MenuAgenda>() {
            @Override
            public void onResponse(Call<MenuAgenda> call, Response<MenuAgenda> response) {
                // Hidden before the status check, so error responses also end the progress bar.
                AgendaControllerFragment.super.HiddenProgressBar();

                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

                if (response.isSuccessful()) {
                    // The response is used only when validarIsVisivel() passes; otherwise it is
                    // dropped.
                    if (validarIsVisivel()) {
                        mMenuAgenda = response.body();

                        // For example, three categories give three tabs, the adapter count becomes
                        // 3, and swiping to page 1 makes getItem use categories.get(1).id.
                        for (CategoriaAgenda categoria : mMenuAgenda.categories) {
                            tabLayout.addTab(tabLayout.newTab().setText(categoria.title));
                        }

                        CreateAdapterTab();

                        viewPager = vw.findViewById(R.id.tab_pager);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) // API 16 or higher
                            viewPager.setBackground(getResources().getDrawable(R.drawable.bg_infos_gray));
                        else // API 15 or lower
                            viewPager.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_infos_gray));
                    }
                }
            }

            @Override
            public void onFailure(Call<MenuAgenda> call, Throwable t) {
                AgendaControllerFragment.super.HiddenProgressBar();
            }
        });
    }

    /**
     * The page count is read from the tab count, so this must run after the tabs are added in
     * onResponse.
     */
    private void CreateAdapterTab() {
        mAdapter = new PagerAdapter
                (getChildFragmentManager(), tabLayout.getTabCount());

        // Pager state is not restored from the parent's saved instance state, so pages kept from
        // an earlier view of this screen are dropped.
        removeChildFragments();
        viewPager.setSaveFromParentEnabled(false);
        viewPager.setAdapter(mAdapter);
        // Swipes select the matching tab here, and the tab listener below moves the pager on tab
        // taps, keeping both in step.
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

    /**
     * FragmentStatePagerAdapter creates pages through getItem on demand and may destroy pages that
     * leave the screen.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;
        private Map<Integer, LinkedHashMap<String, List<Agenda>>> mList;

        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
            mList = new HashMap<>();
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new AgendaFragment for the category at this position, so its id travels in
            // the page's arguments.
            return AgendaFragment.newInstance(mMenuAgenda.categories.get(position).id, search);
        }

        @Override
        public int getCount() {
            // Fixed at construction; tabs added later do not change the page count until a new
            // adapter is made.
            return mNumOfTabs;
        }
    }
}
