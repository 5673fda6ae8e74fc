/*
 * A contact form that fills in name and e-mail from the authenticated token and, on send, opens an
 * e-mail app through EmailIntentBuilder addressed to a fixed contact address. The user's address
 * goes in cc, the title becomes the subject and the message becomes the body. The name field is
 * filled in but is not used when sending.
 */
package br.com.beltebex.project.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import br.com.beltebex.project.POJO.Authentication;
import br.com.beltebex.project.R;

import de.cketti.mailto.EmailIntentBuilder;

public class FaleFragment extends MainFragment {
    View vw;

    public FaleFragment() {

    }

    public static FaleFragment newInstance() {
        // Attaches an empty arguments bundle to the fragment.
        Bundle args = new Bundle();
        FaleFragment fragment = new FaleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        setCustomToolbar("Fale com o NERD");
        setCustomBackground();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vw = inflater.inflate(R.layout.fragment_fale, container, false);

        final EditText tb_nome = (EditText) vw.findViewById(R.id.et_nome);
        final EditText tb_email = (EditText) vw.findViewById(R.id.et_email);
        final EditText tb_titulo = (EditText) vw.findViewById(R.id.et_titulo);
        final EditText tb_mensagem = (EditText) vw.findViewById(R.id.et_mensagem);

        // Reads the static Authentication.TokenAuthenticated directly, so it must already be set
        // before this view is built.
        tb_nome.setText(Authentication.TokenAuthenticated.Nome);
        tb_email.setText(Authentication.TokenAuthenticated.Email);

        vw.findViewById(R.id.bt_enviar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mView) {

                // The fields are read at click time, so edits made after the screen opened are
                // included. start() hands the message to an e-mail app, and this code sends
                // nothing itself.
                EmailIntentBuilder.from(getContext())
                        .to("faleconosco@evento.example")
                        .cc(tb_email.getText().toString())
                        .subject(tb_titulo.getText().toString())
                        .body(tb_mensagem.getText().toString())
                        .start();
            }
        });

        return vw;
    }
}
