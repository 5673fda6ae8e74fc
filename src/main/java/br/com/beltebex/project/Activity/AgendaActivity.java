package br.com.beltebex.project.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import br.com.beltebex.project.Classes.Agenda;
import br.com.beltebex.project.R;

/**
 * Details of one agenda item.
 */
public class AgendaActivity extends BaseActivity {

    public static void launch(Activity activity, Agenda agenda) {
        Intent intent = new Intent(activity, AgendaActivity.class);
        intent.putExtra("agenda", agenda);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_detalhe;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Agenda agenda = (Agenda) getIntent().getSerializableExtra("agenda");

        setActionBarTitle(agenda.Tipo);
        findViewById(R.id.iv_foto).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_titulo)).setText(agenda.Titulo);
        ((TextView) findViewById(R.id.tv_subtitulo)).setText(agenda.Data + " " + agenda.HorarioInicio + " - " + agenda.HorarioTermino + "\n" + agenda.Local);
        ((TextView) findViewById(R.id.tv_descricao)).setText(agenda.Descricao);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
