/*
 * Shows one exhibitor's profile: the logo, up to three product images, contact fields, and buttons
 * for social links and chat. The Expositor comes either as a serialized "expositor" extra or is
 * fetched from the API by a nonzero "expositorId" extra. With neither extra, an error response or
 * a network failure, the screen closes without a message. Once mExpositor is set, setMidiasSociais
 * wires the buttons and setContent fills the views; setContent also hides the progress bar that
 * onCreate shows.
 */
package br.com.beltebex.project.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.beltebex.project.API.Expositor_API;
import br.com.beltebex.project.Classes.Expositor;
import br.com.beltebex.project.R;
import br.com.beltebex.project.Utils.ImageUtils;
import br.com.beltebex.project.Utils.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Response;

public class ExpositorActivity extends BaseActivity {

    private ImageView img_logo, img_produto_1, img_produto_2, img_produto_3;
    private TextView tv_nome, tv_short_desc, tv_expositor, tv_telefone, tv_email, tv_site, tv_descricao;
    private Button bt_send_msg;

    private FrameLayout bt_facebook, bt_instagram, bt_linkedin, bt_twitter;
    private LinearLayout ll_produtos;

    /**
     * Set before setMidiasSociais and setContent run. The click listeners read it later, when
     * tapped.
     */
    private Expositor mExpositor;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_expositor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarTitle("");

        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);

        img_logo = (ImageView) findViewById(R.id.iv_logo);

        tv_nome = (TextView) findViewById(R.id.tx_nome);
        tv_short_desc = (TextView) findViewById(R.id.tx_short_desciption);
        tv_expositor = (TextView) findViewById(R.id.tv_expositor);
        tv_telefone = (TextView) findViewById(R.id.tv_telefone);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_site = (TextView) findViewById(R.id.tv_site);
        tv_descricao = (TextView) findViewById(R.id.tv_descricao);

        bt_send_msg = (Button) findViewById(R.id.bt_enviar_mensagem);

        img_produto_1 = (ImageView) findViewById(R.id.img_produto_1);
        img_produto_2 = (ImageView) findViewById(R.id.img_produto_2);
        img_produto_3 = (ImageView) findViewById(R.id.img_produto_3);

        bt_facebook = (FrameLayout) findViewById(R.id.bt_facebook);
        bt_instagram = (FrameLayout) findViewById(R.id.bt_instagram);
        bt_linkedin = (FrameLayout) findViewById(R.id.bt_linkedin);
        bt_twitter = (FrameLayout) findViewById(R.id.bt_twitter);

        ll_produtos = (LinearLayout) findViewById(R.id.ll_produtos);

        // The serialized extra is checked before the id. An id of 0 counts as absent because 0 is
        // also the default getIntExtra returns.
        if(getIntent().getSerializableExtra("expositor") != null)
        {
            mExpositor = (Expositor) getIntent().getSerializableExtra("expositor");
            setMidiasSociais();
            setContent();
        }else if(getIntent().getIntExtra("expositorId", 0) != 0)
        {
            int id = getIntent().getIntExtra("expositorId", 0);

            // The fetched exhibitor goes through the same two setup calls as the serialized one,
            // but only after the response arrives; until then the progress bar stays visible.
            ServiceGenerator.retrofit().create(Expositor_API.class).GetExpositor(ServiceGenerator.getHeaders(this), id).enqueue(new retrofit2.Callback<Expositor>() {
                @Override
                public void onResponse(Call<Expositor> call, Response<Expositor> response) {
                    if(response.isSuccessful())
                    {
                        mExpositor = response.body();
                        setMidiasSociais();
                        setContent();
                    }else
                    {
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<Expositor> call, Throwable t) {
                    finish();
                }
            });
        }else
        {
            finish();
        }
    }

    /**
     * Each social button is made visible and wired only when its field is non-null and non-empty.
     * Its value goes through ServiceGenerator.getUrl, and the result is opened with ACTION_VIEW.
     * The chat button needs ModeradorId, which is passed to ChatActivity as the "UsuarioId" extra.
     */
    private void setMidiasSociais()
    {
        if(mExpositor.Facebook != null && !mExpositor.Facebook.isEmpty()) {
            bt_facebook.setVisibility(View.VISIBLE);
            bt_facebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServiceGenerator.getUrl(mExpositor.Facebook)));
                    startActivity(urlIntent);
                }
            });
        }

        if(mExpositor.Twitter != null && !mExpositor.Twitter.isEmpty()) {
            bt_twitter.setVisibility(View.VISIBLE);
            bt_twitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServiceGenerator.getUrl(mExpositor.Twitter)));
                    startActivity(urlIntent);
                }
            });
        }

        if(mExpositor.Linkedin != null && !mExpositor.Linkedin.isEmpty()) {
            bt_linkedin.setVisibility(View.VISIBLE);
            bt_linkedin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServiceGenerator.getUrl(mExpositor.Linkedin)));
                    startActivity(urlIntent);
                }
            });
        }

        if(mExpositor.Instagram != null && !mExpositor.Instagram.isEmpty()) {
            bt_instagram.setVisibility(View.VISIBLE);
            bt_instagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServiceGenerator.getUrl(mExpositor.Instagram)));
                    startActivity(urlIntent);
                }
            });
        }

        if(mExpositor.ModeradorId != null && !mExpositor.ModeradorId.isEmpty()) {
            bt_send_msg.setVisibility(View.VISIBLE);
            bt_send_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(ExpositorActivity.this, ChatActivity.class);
                    intent.putExtra("UsuarioId", mExpositor.ModeradorId);
                    startActivity(intent);
                }
            });
        }
    }

    private void setContent()
    {
        // All four images go through LoadImageByUrl, even empty ones; product images with an empty
        // or null URL are hidden just after.
        ImageUtils.LoadImageByUrl(this, mExpositor.Logo, img_logo);
        ImageUtils.LoadImageByUrl(this, mExpositor.ImagemProduto1, img_produto_1);
        ImageUtils.LoadImageByUrl(this, mExpositor.ImagemProduto2, img_produto_2);
        ImageUtils.LoadImageByUrl(this, mExpositor.ImagemProduto3, img_produto_3);

        if(mExpositor.ImagemProduto1 == null || mExpositor.ImagemProduto1.isEmpty())
        {
            img_produto_1.setVisibility(View.GONE);
        }

        if(mExpositor.ImagemProduto2 == null || mExpositor.ImagemProduto2.isEmpty())
        {
            img_produto_2.setVisibility(View.GONE);
        }

        if(mExpositor.ImagemProduto3 == null || mExpositor.ImagemProduto3.isEmpty())
        {
            img_produto_3.setVisibility(View.GONE);
        }

        // Tapping a product image opens ImagePostActivity with that view and its URL. A hidden
        // image cannot be tapped, so its listener never fires.
        img_produto_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePostActivity.launch(ExpositorActivity.this, img_produto_1, mExpositor.ImagemProduto1);
            }
        });

        img_produto_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePostActivity.launch(ExpositorActivity.this, img_produto_2, mExpositor.ImagemProduto2);
            }
        });

        img_produto_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePostActivity.launch(ExpositorActivity.this, img_produto_3, mExpositor.ImagemProduto3);
            }
        });


        // Name and short description are set directly, even when null. The other fields go through
        // setTexto, so an empty value keeps whatever the layout shows.
        tv_nome.setText(mExpositor.Nome);
        tv_short_desc.setText(mExpositor.BreveDescricao);
        setTexto(tv_expositor, mExpositor.Nome);
        setTexto(tv_telefone, mExpositor.Telefone);
        setTexto(tv_email, mExpositor.Email);
        setTexto(tv_site, mExpositor.Site);
        setTexto(tv_descricao, mExpositor.Descricao);

        findViewById(R.id.progress_bar).setVisibility(View.GONE);
    }

    /**
     * Replaces the text and switches its colour to gray6666 only for a non-empty value. For null
     * or "", the view is left as the layout defines it.
     */
    private void setTexto(TextView textView, String texto)
    {
        if(texto != null && !texto.isEmpty())
        {
            textView.setText(texto);
            textView.setTextColor(ContextCompat.getColor(this, R.color.gray6666));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back and returns to whichever screen opened this one.
        if(item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
