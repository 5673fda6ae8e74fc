/*
 * Profile screen for the authenticated user. It has a header with the avatar and a greeting that
 * uses the first word of the name, and a two-tab pager: "Informações" holds the profile editor
 * page and "Feed" holds the user's Postagens. Everything except the tab headers is built only when
 * Authentication.getAuthenticated returns a user. Tapping the avatar launches ImagePostActivity
 * with that image view and the avatar URL. onStart sets the toolbar title and background on every
 * start.
 */
package br.com.beltebex.project.Fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.beltebex.project.Activity.ImagePostActivity;
import br.com.beltebex.project.Activity.MainActivity;
import br.com.beltebex.project.Classes.Publicacao;
import br.com.beltebex.project.Classes.Usuario;
import br.com.beltebex.project.POJO.Authentication;
import br.com.beltebex.project.R;
import br.com.beltebex.project.TabFragment.Perfil_tab_editar_perfil;
import br.com.beltebex.project.TabFragment.Perfil_tab_feed;
import br.com.beltebex.project.Utils.ImageUtils;

import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;

import java.util.ArrayList;
import java.util.List;

public class PerfilFragment extends MainFragment {
    private View mView;
    private Usuario mUsuario;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    public static PerfilFragment newInstance() {
        return new PerfilFragment();
    }

    @Override
    public void onStart() {
        super.onStart();

        setCustomToolbar(R.string.title_meuperfil);
        setCustomBackground();
    }

    //region Override
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_perfil, container, false);
        mUsuario = Authentication.getAuthenticated(getActivity());

        tabLayout = (TabLayout) mView.findViewById(R.id.tab_layout);
        // Tab order must match PagerAdapter.getItem: 0 profile editor, 1 feed.
        tabLayout.addTab(tabLayout.newTab().setText("Informações"));
        tabLayout.addTab(tabLayout.newTab().setText("Feed"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) mView.findViewById(R.id.tab_pager);
        if(mUsuario != null)
        {
            // Postagens must not be null, because getItem copies it with new ArrayList, which
            // rejects a null collection.
            CreateAdapterTab(mUsuario.Postagens);
            final PorterShapeImageView iv_perfil = (PorterShapeImageView) mView.findViewById(R.id.iv_perfil);
            TextView tx_nome = (TextView) mView.findViewById(R.id.tx_nome);

            iv_perfil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host activity is cast to MainActivity, so this fragment must live inside
                    // MainActivity for the avatar tap to work.
                    ImagePostActivity.launch((MainActivity)getActivity(),iv_perfil,mUsuario.Avatar);
                }
            });

            if (mUsuario != null && mUsuario.Nome != null)
            {
                // Only the first space-separated word of Nome is shown, in bold after the welcome
                // string; for example, Nome "Ana Maria Silva" gives "<b>Ana</b>". The text is
                // rendered through Html.fromHtml so the bold tags take effect.
                tx_nome.setText(Html.fromHtml(getString(R.string.seja_bem_vindo) + " " +
                        "<b>" + mUsuario.Nome.split(" ")[0] + "</b>" + " "));
            }
            ImageUtils.LoadImageByUrl(getActivity(), mUsuario.Avatar, iv_perfil);
        }

        return mView;
    }
    //endregion

    //region Private Methods
    private void CreateAdapterTab(List<Publicacao> mList){
        // The page count comes from the tab count, two here; the posts list and the user are
        // handed to the adapter.
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(),
                tabLayout.getTabCount(), mList,mUsuario);
        viewPager.setAdapter(adapter);

        // Swiping updates the selected tab, and the listener below moves the pager when a tab is
        // tapped, keeping both in sync.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }
    //endregion

    class PagerAdapter extends FragmentStatePagerAdapter {
        private Usuario mUsuario;
        int mNumOfTabs;
        List<Publicacao> mList;

        public PagerAdapter(FragmentManager fm, int NumberOfTabs, List<Publicacao> mList, Usuario mUsuario) {
            super(fm);
            this.mList = mList;
            this.mNumOfTabs = NumberOfTabs;
            this.mUsuario = mUsuario;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    return Perfil_tab_editar_perfil.newInstance();
                case 1:
                    // Each creation of the feed page receives a fresh copy of the posts list, so
                    // the page cannot alter the adapter's list.
                    return Perfil_tab_feed.newInstance(new ArrayList<>(mList),false,false);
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
