/*
 * Shows the signed-in user's note in a text box, loads it from the user API when the view is built
 * and sends it back when the save button is pressed. The loaded object is kept in mAnotacao, so
 * saving sends it back with only its text replaced. A progress bar shows while the load runs and
 * is hidden by either load callback.
 */
package br.com.beltebex.project.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.com.beltebex.project.API.Usuario_API;
import br.com.beltebex.project.POJO.Anotacao;
import br.com.beltebex.project.R;
import br.com.beltebex.project.Utils.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnotacaoFragment extends MainFragment {

    private View vw;
    private Button bt_salvar;
    private EditText et_anotacao;
    /**
     * Holds the note from the last successful load, or the one made by the first save; it is null
     * until one of these happens.
     */
    private Anotacao mAnotacao;

    public static AnotacaoFragment newInstance() {
        AnotacaoFragment fragment = new AnotacaoFragment();
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        setCustomToolbar("Minhas Anotações");
        setCustomBackground();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        vw = inflater.inflate(R.layout.fragment_anotacoes, container, false);
        // Both load callbacks hide this, so it goes away whether the request succeeds, is rejected
        // or fails outright.
        ShowProgressBar();

        et_anotacao = (EditText) vw.findViewById(R.id.et_anotacao);
        bt_salvar = (Button) vw.findViewById(R.id.bt_salvar);
        bt_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalvarAnotacoes();
            }
        });

        Usuario_API api = ServiceGenerator.retrofit().create(Usuario_API.class);
        // The headers are built for the current activity, and the call runs asynchronously, so the
        // view is returned before the text is filled in.
        api.getAnotacao(ServiceGenerator.getHeaders(getActivity())).enqueue(new Callback<Anotacao>() {
            @Override
            public void onResponse(Call<Anotacao> call, Response<Anotacao> response) {
                // An unsuccessful response leaves the field empty and mAnotacao null, so a later
                // save starts from a new note.
                if (response.isSuccessful()) {
                    mAnotacao = response.body();
                    et_anotacao.setText(mAnotacao.Anotacao);
                }
                HiddenProgressBar();
            }

            @Override
            public void onFailure(Call<Anotacao> call, Throwable t) {
                HiddenProgressBar();
            }
        });


        return vw;
    }

    private void SalvarAnotacoes() {

        // Only the text field is overwritten; any other fields received on load go back unchanged.
        // Before a note has loaded, or when loading failed, a new one carries the text.
        if (mAnotacao == null) mAnotacao = new Anotacao();
        mAnotacao.Anotacao = et_anotacao.getText().toString();

        Usuario_API api = ServiceGenerator.retrofit(Anotacao.class).create(Usuario_API.class);
        api.saveAnotacao(ServiceGenerator.getHeaders(getActivity()), mAnotacao).enqueue(new Callback<Anotacao>() {
            @Override
            public void onResponse(Call<Anotacao> call, Response<Anotacao> response) {
                // The toast appears only for a successful response; a rejected or failed save just
                // hides the progress bar.
                if (response.isSuccessful())
                    Toast.makeText(getContext(), "Anotações salva com sucesso!", Toast.LENGTH_LONG).show();
                HiddenProgressBar();
            }

            @Override
            public void onFailure(Call<Anotacao> call, Throwable t) {
                HiddenProgressBar();
            }
        });
    }
}
