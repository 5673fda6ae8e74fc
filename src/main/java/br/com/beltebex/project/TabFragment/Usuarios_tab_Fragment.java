/*
 * Shows a list of users fetched from the event server in a vertical RecyclerView and opens a
 * profile screen for the tapped row. onCreateView inflates the layout and then enqueues the call
 * returned by getUsuarios, which subclasses override to list other users. When a successful answer
 * arrives while validarIsVisivel() holds, the body is kept in mList and bound through a
 * ListaAdapter whose row clicks come back to onAdapterOnClickListener. The progress bar is hidden
 * after success, after an error status and after a failure alike.
 */
package br.com.beltebex.project.TabFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.beltebex.project.API.Usuario_API;
import br.com.beltebex.project.Activity.UsuarioActivity;
import br.com.beltebex.project.Adapter.ListaAdapter;
import br.com.beltebex.project.Classes.Usuario;
import br.com.beltebex.project.Fragments.MainFragment;
import br.com.beltebex.project.Interface.AdapterOnClickListener;
import br.com.beltebex.project.R;
import br.com.beltebex.project.Utils.ServiceGenerator;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every participant of the event; a tap opens that user's profile.
 */
public class Usuarios_tab_Fragment extends MainFragment implements AdapterOnClickListener {

    /**
     * Set once in onCreateView; it has no adapter until the answer arrives, so it stays empty
     * while the call runs.
     */
    private RecyclerView mRecycler;
    /**
     * The adapter is given this same list reference, so a click position from the adapter indexes
     * it directly.
     */
    private List<Usuario> mList;

    public static Usuarios_tab_Fragment newInstance() {
        return new Usuarios_tab_Fragment();
    }

    /**
     * The users this tab lists.
     */
    protected Call<List<Usuario>> getUsuarios() {
        // Subclasses replace only this call and keep the binding and click handling below; the
        // headers carry the signed-in user's email and token when one is stored.
        return ServiceGenerator.retrofit().create(Usuario_API.class).GetUsuarios(ServiceGenerator.getHeaders(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vw = inflater.inflate(R.layout.tab_usuarios_fragment, container, false);

        mRecycler = (RecyclerView) vw.findViewById(R.id.rv_users);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        getUsuarios().enqueue(new Callback<List<Usuario>>() {
            @Override
            public void onResponse(Call<List<Usuario>> call, Response<List<Usuario>> response) {
                // An error status, or validarIsVisivel() being false, skips binding and leaves the
                // list as it was; only the progress bar is then hidden.
                if (response.isSuccessful() && validarIsVisivel()) {
                    mList = response.body();
                    ListaAdapter<Usuario> adapter = new ListaAdapter<Usuario>(getActivity(), mList) {
                        @Override
                        protected void onBind(ViewHolder holder, Usuario usuario) {
                            holder.titulo.setText(usuario.Nome);
                            holder.subtitulo.setText(usuario.Empresa);
                            setFoto(holder, usuario.AvatarThumb);
                        }
                    };
                    // Row taps call back into this fragment, which looks the row up in mList by
                    // position.
                    adapter.setmAdapterOnClickListener(Usuarios_tab_Fragment.this);
                    mRecycler.setAdapter(adapter);
                }
                HiddenProgressBar();
            }

            @Override
            public void onFailure(Call<List<Usuario>> call, Throwable t) {
                HiddenProgressBar();
            }
        });

        return vw;
    }

    @Override
    public void onAdapterOnClickListener(View view, int position) {
        Intent intent = new Intent(getActivity(), UsuarioActivity.class);
        // mList is set only in a successful answer, and each row comes from it, so any clickable
        // position is a valid index; the whole Usuario goes as an extra under
        // UsuarioActivity.usuarioS.
        intent.putExtra(UsuarioActivity.usuarioS, mList.get(position));
        startActivity(intent);
    }
}
