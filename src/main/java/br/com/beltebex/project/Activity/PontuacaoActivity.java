/*
 * Shows the points passed in the launching intent as "+N pontos" and closes when the OK button is
 * tapped; when the "pontos" extra is absent the count falls back to 0 and reads "+0 pontos".
 */
package br.com.beltebex.project.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import br.com.beltebex.project.R;

/**
 * Shown after a right answer, with the points of extra "pontos".
 */
public class PontuacaoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pontuacao);

        ((TextView) findViewById(R.id.tv_pontos)).setText("+" + getIntent().getIntExtra("pontos", 0) + " pontos");
        findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only returns to the screen that started this one; nothing is sent back
                // as a result.
                finish();
            }
        });
    }
}
