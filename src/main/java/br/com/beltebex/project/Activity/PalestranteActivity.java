package br.com.beltebex.project.Activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.beltebex.project.Classes.Palestrante;
import br.com.beltebex.project.R;
import br.com.beltebex.project.Utils.ImageUtils;

/**
 * The speaker of extra "palestrante": photo, name, role and about.
 */
public class PalestranteActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_detalhe;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Palestrante palestrante = (Palestrante) getIntent().getSerializableExtra("palestrante");

        setActionBarTitle(R.string.menu_palestrantes);
        ImageUtils.LoadImageByUrl(this, palestrante.Foto, (ImageView) findViewById(R.id.iv_foto));
        ((TextView) findViewById(R.id.tv_titulo)).setText(palestrante.Nome);
        ((TextView) findViewById(R.id.tv_subtitulo)).setText(palestrante.Cargo + " - " + palestrante.Empresa);
        ((TextView) findViewById(R.id.tv_descricao)).setText(palestrante.Sobre);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
