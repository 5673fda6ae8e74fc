/*
 * Lists speakers by name, with their role below and their photo, which setFoto hides when Foto is
 * null or empty. Company and about are not shown here.
 */
package br.com.beltebex.project.Adapter;

import android.content.Context;

import br.com.beltebex.project.Classes.Palestrante;

import java.util.List;

public class PalestranteAdapter extends ListaAdapter<Palestrante> {

    public PalestranteAdapter(Context context, List<Palestrante> list) {
        super(context, list);
    }

    @Override
    protected void onBind(ViewHolder holder, Palestrante palestrante) {
        holder.titulo.setText(palestrante.Nome);
        holder.subtitulo.setText(palestrante.Cargo);
        setFoto(holder, palestrante.Foto);
    }
}
