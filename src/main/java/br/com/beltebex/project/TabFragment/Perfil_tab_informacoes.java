/*
 * Shows a user's profile fields as one block of text, with a "Name: value" line for each field
 * that is neither null nor empty. The lines run in a fixed order from role to site. The user
 * arrives through the arguments set by newInstance and is read back in onCreateView.
 */
package br.com.beltebex.project.TabFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.beltebex.project.Classes.Usuario;
import br.com.beltebex.project.Fragments.MainFragment;
import br.com.beltebex.project.R;

/**
 * The details of a user's profile, one line each for those given.
 */
public class Perfil_tab_informacoes extends MainFragment {

    private Usuario mUsuario;

    public static Perfil_tab_informacoes newInstance(Usuario usuario) {
        Perfil_tab_informacoes fragment = new Perfil_tab_informacoes();
        Bundle args = new Bundle();
        args.putSerializable("usuario", usuario);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vw = inflater.inflate(R.layout.tab_perfil_informacoes, container, false);
        mUsuario = (Usuario) getArguments().getSerializable("usuario");

        StringBuilder texto = new StringBuilder();
        addLinha(texto, "Cargo", mUsuario.Cargo);
        addLinha(texto, "Empresa", mUsuario.Empresa);
        addLinha(texto, "Cidade", mUsuario.Cidade);
        addLinha(texto, "Estado", mUsuario.UF);
        addLinha(texto, "Telefone", mUsuario.Telefone);
        addLinha(texto, "E-mail", mUsuario.Email);
        addLinha(texto, "Site", mUsuario.Site);
        ((TextView) vw.findViewById(R.id.tv_informacoes)).setText(texto.toString().trim());

        return vw;
    }

    /**
     * With only Cidade "Natal" and Estado "RN" filled in, the text becomes "Cidade: Natal\nEstado:
     * RN\n", and trim in onCreateView then drops the final newline. A user with every field empty
     * gives an empty text.
     */
    private void addLinha(StringBuilder texto, String nome, String valor) {
        if (valor != null && !valor.isEmpty()) {
            texto.append(nome).append(": ").append(valor).append('\n');
        }
    }
}
