package br.com.beltebex.project.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import br.com.beltebex.project.API.Usuario_API;
import br.com.beltebex.project.Classes.Usuario;
import br.com.beltebex.project.POJO.Authentication;
import br.com.beltebex.project.R;
import br.com.beltebex.project.Utils.ErrorUtils;
import br.com.beltebex.project.Utils.ServiceGenerator;
import br.com.beltebex.project.Utils.UsuarioUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Signs in with e-mail and password, keeps the token, then opens profile completion or, with the
 * signed-in user stored, MainActivity.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText tb_email;
    private EditText tb_senha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        tb_email = (EditText) findViewById(R.id.et_email);
        tb_senha = (EditText) findViewById(R.id.et_senha);

        findViewById(R.id.bt_entrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Entrar();
            }
        });
    }

    private void Entrar() {
        if (!ValidarCampos()) {
            return;
        }
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);

        Usuario usuario = new Usuario(tb_email.getText().toString(), tb_senha.getText().toString());
        ServiceGenerator.retrofit(Usuario.class).create(Usuario_API.class).Login(usuario).enqueue(new Callback<Authentication>() {
            @Override
            public void onResponse(Call<Authentication> call, Response<Authentication> response) {
                if (response.isSuccessful()) {
                    UsuarioUtils.setUsuarioAutenticado(getBaseContext(), response.body());
                    if (response.body().CadastroCompleto) {
                        BuscarUsuarioAutenticado();
                    } else {
                        Abrir(CompletarPerfilActivity.class);
                    }
                } else {
                    Falhou(ErrorUtils.parseError(response).getError());
                }
            }

            @Override
            public void onFailure(Call<Authentication> call, Throwable t) {
                Falhou("Não foi possivel conectar-se ao servidor. \n Tente novamente.");
            }
        });
    }

    private void BuscarUsuarioAutenticado() {
        ServiceGenerator.retrofit().create(Usuario_API.class).GetUserAuthenticated(ServiceGenerator.getHeaders(getBaseContext())).enqueue(new Callback<Usuario>() {
            @Override
            public void onResponse(Call<Usuario> call, Response<Usuario> response) {
                if (response.isSuccessful()) {
                    Authentication.setAuthenticated(getBaseContext(), response.body());
                    Abrir(MainActivity.class);
                } else {
                    Falhou(ErrorUtils.parseError(response).getError());
                }
            }

            @Override
            public void onFailure(Call<Usuario> call, Throwable t) {
                Falhou("Não foi possivel conectar-se ao servidor. \n Tente novamente.");
            }
        });
    }

    private void Abrir(Class<?> activity) {
        startActivity(new Intent(this, activity));
        finish();
    }

    private void Falhou(String mensagem) {
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_SHORT).show();
    }

    private boolean ValidarCampos() {
        boolean valido = true;

        if (tb_email.getText().toString().isEmpty()) {
            tb_email.setError("Informe seu e-mail.");
            valido = false;
        }
        if (tb_senha.getText().toString().isEmpty()) {
            tb_senha.setError("Informe sua senha.");
            valido = false;
        }

        return valido;
    }
}
