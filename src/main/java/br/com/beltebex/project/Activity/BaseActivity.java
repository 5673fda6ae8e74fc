package br.com.beltebex.project.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Screens with the theme's action bar and an Up button; each subclass handles Up itself.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void setActionBarTitle(int title) {
        getSupportActionBar().setTitle(title);
    }
}
