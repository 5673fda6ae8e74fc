package br.com.beltebex.project.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import br.com.beltebex.project.R;
import br.com.beltebex.project.Utils.ImageUtils;

/**
 * An image full screen, grown from the view that was tapped.
 */
public class ImagePostActivity extends AppCompatActivity {

    public static void launch(Activity activity, View view, String imageUrl) {
        Intent intent = new Intent(activity, ImagePostActivity.class);
        intent.putExtra("imagem", imageUrl);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "imagem");
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_post);
        ImageView imagem = (ImageView) findViewById(R.id.iv_foto);
        ImageUtils.LoadImageByUrl(this, getIntent().getStringExtra("imagem"), imagem);
        imagem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
