/*
 * Shows another user's profile, taken whole from the "usuario" extra or fetched by a positive
 * "usuarioId" extra; otherwise the activity closes. printUserInfo fills in the name, company,
 * avatar, chat button and friend button, then builds two tabs, information and feed, served by
 * PagerUsuarioAdapter. The friend button is hidden for friends and shows a waiting icon when a
 * request is pending. Otherwise it sends a request through SolicitarAmizade. A progress bar covers
 * the screen until the user data is available.
 */
package br.com.beltebex.project.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.beltebex.project.API.Solicitacao_API;
import br.com.beltebex.project.API.Usuario_API;
import br.com.beltebex.project.Classes.Publicacao;
import br.com.beltebex.project.Classes.Solicitacao;
import br.com.beltebex.project.Classes.Usuario;
import br.com.beltebex.project.POJO.APIError;
import br.com.beltebex.project.POJO.Authentication;
import br.com.beltebex.project.R;
import br.com.beltebex.project.TabFragment.Perfil_tab_feed;
import br.com.beltebex.project.TabFragment.Perfil_tab_informacoes;
import br.com.beltebex.project.Utils.ErrorUtils;
import br.com.beltebex.project.Utils.ImageUtils;
import br.com.beltebex.project.Utils.ServiceGenerator;

import com.firebase.client.Firebase;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UsuarioActivity extends BaseActivity {

    /**
     * Intent extra keys that callers use to pass either a user id or a serialized user.
     */
    public static final String usuarioId = "usuarioId";
    public static final String usuarioS = "usuario";

    private FrameLayout bt_adicionar;
    private FrameLayout bt_chat;
    private FrameLayout bt_ranking;

    private Firebase mFirebase;
    private Usuario mUsuario;
    private Usuario userAut;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Id read from the intent; it is set only on the fetch path.
     */
    private int mUsuarioId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Firebase.setAndroidContext(this);
        mFirebase = new Firebase(ServiceGenerator.FIREBASE_URL);

        setActionBarTitle(R.string.title_pessoa);

        userAut = Authentication.getAuthenticated(UsuarioActivity.this);

        // Shown at once and hidden on each path once the user is known or the request fails.
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        if (getIntent().getSerializableExtra(usuarioS) != null) {
            mUsuario = (Usuario) getIntent().getSerializableExtra(usuarioS);
            findViewById(R.id.progress_bar).setVisibility(View.GONE);
            printUserInfo();
        } else if (getIntent().getIntExtra(usuarioId, 0) > 0) {
            mUsuarioId = getIntent().getIntExtra(usuarioId, 0);

            Call<Usuario> call = ServiceGenerator.retrofit(Usuario.class).create(Usuario_API.class).GetUserById(ServiceGenerator.getHeaders(UsuarioActivity.this), mUsuarioId);
            call.enqueue(new Callback<Usuario>() {
                @Override
                public void onResponse(Call<Usuario> call, Response<Usuario> response) {
                    // printUserInfo runs only on a successful response, because it needs a
                    // non-null mUsuario; an error response shows its message instead.
                    mUsuario = response.body();
                    findViewById(R.id.progress_bar).setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        printUserInfo();
                    } else {
                        // An error response shows the server's messages and leaves the screen
                        // empty.
                        ErrorUtils.parseError(response).ShowErrors(UsuarioActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<Usuario> call, Throwable t) {
                    findViewById(R.id.progress_bar).setVisibility(View.GONE);
                    Toast.makeText(UsuarioActivity.this, "N\u00e3o foi possivel conectar-se ao servidor \n tente novamente.", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Requires a non-null mUsuario and runs once per activity, since each call would add two more
     * tabs. It finds the views, sets the friend button state, fills text and avatar, wires chat
     * and avatar taps, then creates the tab pager from the user's posts.
     */
    private void printUserInfo() {

        final PorterShapeImageView iv_perfil = (PorterShapeImageView)findViewById(R.id.iv_perfil);

        TextView tx_perfil = (TextView)findViewById(R.id.tx_nome);
        TextView tx_cargo = (TextView)findViewById(R.id.tx_cargo);

        bt_adicionar = (FrameLayout) findViewById(R.id.bt_addAmigo);
        bt_chat = (FrameLayout) findViewById(R.id.bt_chat);
        bt_ranking = (FrameLayout) findViewById(R.id.bt_ranking);

        // Friends need no request, so the add button is removed.
        if(mUsuario.Amigos){
            bt_adicionar.setVisibility(View.GONE);
        }else {
            // A pending request shows the waiting icon and gets no click listener, so it cannot be
            // sent twice.
            if (mUsuario.Solicitado) {
                setIconSolicitacao();
            }else{
                bt_adicionar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SolicitarAmizade();
                    }
                });
            }
        }

        tx_perfil.setText(mUsuario.Nome);

        // A null or empty company hides the field instead of leaving a blank line.
        if(mUsuario.Empresa != null && !mUsuario.Empresa.isEmpty()){
            tx_cargo.setText(mUsuario.Empresa);
        }else{
            tx_cargo.setVisibility(View.GONE);
        }

        ImageUtils.LoadImageByUrl(UsuarioActivity.this, mUsuario.Avatar, iv_perfil);

        bt_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IniciaChat();
            }
        });

        iv_perfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the avatar opens it larger, passing the image view and the avatar URL.
                ImagePostActivity.launch(UsuarioActivity.this, iv_perfil, mUsuario.Avatar);
            }
        });

        // Tab order must match PagerUsuarioAdapter.getItem: position 0 is information, 1 is the
        // feed.
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Informações"));
        tabLayout.addTab(tabLayout.newTab().setText("Feed"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager)findViewById(R.id.tab_pager);
        CreateAdapterTab(mUsuario.Postagens);
    }

    private void IniciaChat(){
        Intent intent = new Intent(UsuarioActivity.this, ChatActivity.class);
        // ChatActivity receives the other user's id as a String under the "UsuarioId" key.
        intent.putExtra("UsuarioId", String.valueOf(mUsuario.Id));
        startActivity(intent);
    }

    /**
     * Sends a friend request to the shown user. The waiting icon is set and the button disabled
     * before the call. A rejection by the server shows its errors but keeps that state; only a
     * failed connection restores the add icon and enables the button again.
     */
    private void SolicitarAmizade(){
        Solicitacao_API mService = ServiceGenerator.retrofit().create(Solicitacao_API.class);

        // The waiting icon is shown before the server answers, so the user sees feedback at once,
        // and the button stays off until a failure to reach the server gives it back.
        setIconSolicitacao();
        bt_adicionar.setEnabled(false);

        Call<Solicitacao> call = mService.Send(ServiceGenerator.getHeaders(UsuarioActivity.this), mUsuario.Id);
        call.enqueue(new Callback<Solicitacao>() {
            @Override
            public void onResponse(Call<Solicitacao> call, Response<Solicitacao> response) {
                if(response.isSuccessful()){
                    Toast.makeText(UsuarioActivity.this, "Solicitação de amizade enviada!", Toast.LENGTH_SHORT).show();
                }else{
                    APIError mError = ErrorUtils.parseError(response);
                    mError.ShowErrors(UsuarioActivity.this);
                }
            }

            @Override
            public void onFailure(Call<Solicitacao> call, Throwable t) {
                ((ImageView) findViewById(R.id.ic_solicitacao)).setImageResource(R.drawable.ic_person_add);
                bt_adicionar.setEnabled(true);
                Toast.makeText(UsuarioActivity.this, "N\u00e3o foi possivel conectar-se ao servidor \n tente novamente.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Swaps the friend button's icon for the clock icon that marks a pending request.
     */
    private void setIconSolicitacao(){
        ImageView ic_solicitacao = (ImageView) findViewById(R.id.ic_solicitacao);
        ic_solicitacao.setImageDrawable(ContextCompat.getDrawable(UsuarioActivity.this, R.drawable.ic_query_builder_black_36dp));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_usuario;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if(menuItem.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * The pager gets the tab count from tabLayout, so pages and tabs always match in number.
     * Swipes update the selected tab through TabLayoutOnPageChangeListener, and tab taps move the
     * pager through the listener below.
     */
    private void CreateAdapterTab(List<Publicacao> conteudos) {

        final PagerUsuarioAdapter adapter = new PagerUsuarioAdapter(
                getSupportFragmentManager(),
                tabLayout.getTabCount(),
                conteudos,
                mUsuario
        );

        viewPager.setAdapter(adapter);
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
     * FragmentStatePagerAdapter creates each page's fragment on demand and may drop off-screen
     * ones, so getItem must be able to rebuild a page at any time. With the two tabs added in
     * printUserInfo, getCount is 2 and the default branch is never reached.
     */
    class PagerUsuarioAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;
        List<Publicacao> mList;
        private Usuario mUsuario;

        public PagerUsuarioAdapter(FragmentManager fm, int NumOfTabs, List<Publicacao> conteudos, Usuario usuario) {
            super(fm);
            this.mList = conteudos;
            this.mNumOfTabs = NumOfTabs;
            this.mUsuario = usuario;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // The information tab is built from the whole user object.
                    Perfil_tab_informacoes tab1 = Perfil_tab_informacoes.newInstance(mUsuario);
                    return tab1;
                case 1:
                    // The feed tab shows the posts passed in from mUsuario.Postagens.
                    Perfil_tab_feed tab2 = Perfil_tab_feed.newInstance(mList, false, false);
                    return tab2;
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
