/*
 * Fetches one product from the server by the id passed in the intent, then fills the action bar
 * title, photo, title and description from it, or shows the server's error and closes.
 * onLaunchAcitivty is the entry point that stores the id under "produtoId", and onCreate reads it
 * back. onCreate shows the progress bar and enqueues the request. The callback hides the bar again
 * once an answer arrives. A network failure closes the screen without any message.
 */
package br.com.beltebex.project.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.beltebex.project.API.Evento_API;
import br.com.beltebex.project.Classes.Produto;
import br.com.beltebex.project.R;
import br.com.beltebex.project.Utils.ErrorUtils;
import br.com.beltebex.project.Utils.ImageUtils;
import br.com.beltebex.project.Utils.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The product that a QR code points at, fetched by the id of extra "produtoId".
 */
public class ProdutoActivity extends BaseActivity {

    /**
     * Start the screen through this method, since onCreate reads the id only from the "produtoId"
     * extra.
     */
    public static void onLaunchAcitivty(Context context, String id) {
        Intent intent = new Intent(context, ProdutoActivity.class);
        intent.putExtra("produtoId", id);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_detalhe;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title stays empty until a successful answer sets it to the product name.
        setActionBarTitle("");
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);

        ServiceGenerator.retrofit().create(Evento_API.class)
                .GetProduto(ServiceGenerator.getHeaders(this), getIntent().getStringExtra("produtoId"))
                .enqueue(new Callback<Produto>() {
                    @Override
                    public void onResponse(Call<Produto> call, Response<Produto> response) {
                        findViewById(R.id.progress_bar).setVisibility(View.GONE);
                        if (response.isSuccessful()) {
                            Produto produto = response.body();
                            setActionBarTitle(produto.Nome);
                            ImageUtils.LoadImageByUrl(ProdutoActivity.this, produto.Imagem, (ImageView) findViewById(R.id.iv_foto));
                            ((TextView) findViewById(R.id.tv_titulo)).setText(produto.Nome);
                            ((TextView) findViewById(R.id.tv_descricao)).setText(produto.Descricao);
                        } else {
                            // A non-successful answer has its error shown to the user, and the
                            // screen closes because there is no product to display.
                            ErrorUtils.parseError(response).ShowErrors(ProdutoActivity.this);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<Produto> call, Throwable t) {
                        finish();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the action bar behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
