/*
 * Lets a signed-in user finish their profile and completes their registration on the server. At
 * start it fills the greeting and name from the authenticated token and loads events and states
 * from the API; picking a state then loads that state's cities. The three spinners and their
 * backing lists are filled by separate asynchronous calls, and Salvar reads the selected positions
 * back into those lists, so a list that is still loading is sent as unset. A picked photo goes
 * through a crop step before it can be sent. On success the stored authentication is marked
 * complete, the user's credentials are written to Firebase, and MainActivity starts on a cleared
 * stack; going up from the action bar logs out instead.
 */
package br.com.beltebex.project.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.beltebex.project.API.Usuario_API;
import br.com.beltebex.project.Adapter.TeamSpinnerAdapter;
import br.com.beltebex.project.Classes.Usuario;
import br.com.beltebex.project.POJO.APIError;
import br.com.beltebex.project.POJO.Authentication;
import br.com.beltebex.project.POJO.Team;
import br.com.beltebex.project.POJO.UserFirebase;
import br.com.beltebex.project.R;
import br.com.beltebex.project.Utils.ErrorUtils;
import br.com.beltebex.project.Utils.ImageUtils;
import br.com.beltebex.project.Utils.ServiceGenerator;
import br.com.beltebex.project.Utils.UsuarioUtils;

import com.firebase.client.Firebase;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CompletarPerfilActivity extends BaseActivity {

    /**
     * Request code for the gallery chooser; onActivityResult matches it to send the picked image
     * on to the cropper.
     */
    private static final int SELECT_PICTURE = 55;
    private TextView tv_nome;
    private EditText tb_nome;
    private PorterShapeImageView iv_perfil;
    private EditText tb_cargo;
    private EditText tb_empresa;
    private EditText tb_telefone;
    private Spinner tb_cities;
    private Spinner tb_states;
    private Spinner tb_events;
    private EditText tb_site;
    private EditText tb_cpf;

    /**
     * Server lists behind each spinner. Each list is the same one handed to TeamSpinnerAdapter, so
     * index i in the list is item i in the spinner. Each stays null until its request succeeds.
     */
    private List<Team> mListEvents;
    private List<Team> mListCities;
    private List<Team> mListStates;

    /**
     * Local URI of the cropped image. It is set only after a successful crop, and Salvar encodes
     * it to Base64.
     */
    private Uri imageUri;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_completar_perfil;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setActionBarTitle(R.string.title_completarPerfil);

        // The greeting, name, photo and save flow all read the authenticated token, so without it
        // the activity closes before any view is bound.
        if(Authentication.TokenAuthenticated == null)
        {
            finish();
            return;
        }

        tv_nome = (TextView) findViewById(R.id.tx_nome);
        iv_perfil = (PorterShapeImageView) findViewById(R.id.iv_perfil);

        tb_cpf     = (EditText) findViewById(R.id.et_cpf);
        tb_nome     = (EditText) findViewById(R.id.et_nome);
        tb_cargo    = (EditText) findViewById(R.id.et_cargo);
        tb_empresa  = (EditText) findViewById(R.id.et_instituicao);
        tb_telefone = (EditText) findViewById(R.id.et_telefone);
        tb_site     = (EditText) findViewById(R.id.et_site);
        tb_cities   = (Spinner) findViewById(R.id.et_cities);
        tb_states   = (Spinner) findViewById(R.id.et_states);
        tb_events   = (Spinner) findViewById(R.id.et_events);

        // The position indexes mListStates, which is assigned in the same callback that sets the
        // states adapter, so the list is filled before any selection is reported. Setting an
        // adapter makes the spinner report its first item as selected, so the first state's cities
        // load without user action.
        tb_states.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentAdapter, View view, int position, long id) {
                Team selectedItem = mListStates.get(position);
                CarregarCities(String.valueOf(selectedItem.id));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentAdapter) {

            }

        });

        // Only the first word of the name is bolded in the greeting. For example, "Maria Silva"
        // gives the welcome text followed by <b>Maria</b>.
        Spanned texto = Html.fromHtml(getString(R.string.seja_bem_vindo) + " <b>" + Authentication.TokenAuthenticated.Nome.split(" ")[0] + "</b> ");
        tv_nome.setText(texto);
        tb_nome.setText(Authentication.TokenAuthenticated.Nome);
        // With an existing photo, the edit mask is hidden. The same mask drawable serves as
        // placeholder and error image while the photo loads.
        if(Authentication.TokenAuthenticated.Photo != null){
            Picasso.with(this).load(Authentication.TokenAuthenticated.Photo).placeholder(R.drawable.mask_edit_image).error(R.drawable.mask_edit_image).into(iv_perfil);
            findViewById(R.id.mask_editar).setVisibility(View.GONE);
        }

        findViewById(R.id.bt_editar_foto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The chooser's result comes back to onActivityResult under SELECT_PICTURE.
                startActivityForResult(Intent.createChooser(intent, "Selecione uma imagem"), SELECT_PICTURE );
            }
        });

        findViewById(R.id.bt_salvar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Salvar();
            }
        });

        // Both requests run at the same time, and either may finish first.
        CarregarEvents();
        CarregarStates();
    }

    /**
     * Failures are silent here. The events spinner stays empty and mListEvents stays null, so
     * Salvar leaves the event unset.
     */
    private void CarregarEvents()
    {
        Usuario_API api = ServiceGenerator.retrofit().create(Usuario_API.class);

        Call<List<Team>> call = api.getEventsThis(ServiceGenerator.getHeaders(this));
        call.enqueue(new retrofit2.Callback<List<Team>>() {

            @Override
            public void onResponse(Call<List<Team>>  call, final Response<List<Team>>  response) {
                if(response.isSuccessful()){
                    TeamSpinnerAdapter adapter = new TeamSpinnerAdapter(response.body(), CompletarPerfilActivity.this);
                    tb_events.setAdapter(adapter);

                    mListEvents = response.body();

                }
            }

            @Override
            public void onFailure(Call<List<Team>>  call, Throwable t) {
            }
        });
    }

    private void CarregarStates()
    {
        Usuario_API api = ServiceGenerator.retrofit().create(Usuario_API.class);

        Call<List<Team>> call = api.getStates(ServiceGenerator.getHeaders(this));
        call.enqueue(new retrofit2.Callback<List<Team>>() {

            @Override
            public void onResponse(Call<List<Team>>  call, final Response<List<Team>>  response) {
                if(response.isSuccessful()){
                    TeamSpinnerAdapter adapter = new TeamSpinnerAdapter(response.body(), CompletarPerfilActivity.this);
                    tb_states.setAdapter(adapter);

                    mListStates = response.body();

                }
            }

            @Override
            public void onFailure(Call<List<Team>>  call, Throwable t) {
            }
        });
    }

    /**
     * The progress bar shown here is hidden on success, on an error response and on network
     * failure. An error response leaves the previous city adapter and mListCities in place.
     */
    private void CarregarCities(String stateId)
    {
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        Usuario_API api = ServiceGenerator.retrofit().create(Usuario_API.class);

        Call<List<Team>> call = api.getCities(ServiceGenerator.getHeaders(this), stateId);
        call.enqueue(new retrofit2.Callback<List<Team>>() {

            @Override
            public void onResponse(Call<List<Team>>  call, final Response<List<Team>>  response) {
                if(response.isSuccessful()){
                    TeamSpinnerAdapter adapter = new TeamSpinnerAdapter(response.body(), CompletarPerfilActivity.this);
                    tb_cities.setAdapter(adapter);

                    mListCities = response.body();

                }

                findViewById(R.id.progress_bar).setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<Team>>  call, Throwable t) {
                findViewById(R.id.progress_bar).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only the name is validated. City, state and event are read by the spinner's selected
     * position from lists that are filled asynchronously; one not loaded or not chosen yet is
     * left unset.
     */
    private void Salvar(){
        if(ValidarCampos())
        {
            findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
            // A position is -1 when a spinner has no adapter or no selection. The null and
            // negative checks below turn such a position into an unset field.
            int city = tb_cities.getSelectedItemPosition(), state = tb_states.getSelectedItemPosition(), event = tb_events.getSelectedItemPosition();

            String photo64 = null;
            // The photo is sent only when the account has no stored photo and a crop produced a
            // file; otherwise photo64 stays null.
            if(Authentication.TokenAuthenticated.Photo == null && imageUri != null) {
                photo64 = ImageUtils.ConvertBitmapTo64(imageUri.getPath());
            }

            Usuario usuario = new Usuario(tb_cpf.getText().toString(),
                    tb_nome.getText().toString(),
                    tb_empresa.getText().toString(),
                    tb_cargo.getText().toString(),
                    tb_telefone.getText().toString(),
                    mListCities == null || city < 0 ? null : mListCities.get(city).name,
                    mListStates == null || state < 0 ? null : mListStates.get(state).name,
                    tb_site.getText().toString(),
                    photo64);

            // evento escolhido para o login
            if (mListEvents != null && event >= 0) usuario.this_event_id = mListEvents.get(event).id;
            // The device's current FCM registration token is sent with the profile.
            usuario.FirebaseToken = FirebaseInstanceId.getInstance().getToken();

            // A separate Retrofit instance is built here, not ServiceGenerator.retrofit(), so that
            // the request and response use the Gson from ServiceGenerator.getGson(Usuario.class).
            Retrofit retrofit = new Retrofit.Builder().baseUrl(ServiceGenerator.BASE_URL).addConverterFactory(GsonConverterFactory.create(ServiceGenerator.getGson(Usuario.class))).build();
            Usuario_API api = retrofit.create(Usuario_API.class);

            //calling the api
            Call<Usuario> call = api.RegisterComplete(ServiceGenerator.getHeaders(getBaseContext()), usuario);

            call.enqueue(new retrofit2.Callback<Usuario>() {

                @Override
                public void onResponse(Call<Usuario>  call, final Response<Usuario>  response) {

                    if(response.isSuccessful()){
                        // The local token is marked complete and persisted through UsuarioUtils
                        // first. The returned Usuario is then written to Firebase and passed to
                        // Authentication.setAuthenticated before navigation.
                        Authentication.TokenAuthenticated.CadastroCompleto = true;
                        UsuarioUtils.setUsuarioAutenticado(getBaseContext(), Authentication.TokenAuthenticated);
                        SalvarUserFirebase(response.body());
                        Authentication.setAuthenticated(CompletarPerfilActivity.this, response.body());

                        //Forçando a limpar a pilha de activities
                        Intent main = new Intent(getApplicationContext(), MainActivity.class);
                        // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK.
                        // CLEAR_TASK leaves MainActivity alone on the stack.
                        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(main);
                        finish();

                    }else{
                        // The error body is parsed into an APIError, and its message is shown as a
                        // toast.
                        APIError error = ErrorUtils.parseError(response);
                        Toast.makeText(getApplicationContext(), error.getError(), Toast.LENGTH_SHORT).show();
                    }

                    // The progress bar is hidden after both successful and error responses.
                    findViewById(R.id.progress_bar).setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<Usuario>  call, Throwable t) {
                    findViewById(R.id.progress_bar).setVisibility(View.GONE);
                    // Network failure or an unparseable response only shows a retry message; the
                    // form stays filled.
                    Toast.makeText(getApplicationContext(), "N\u00e3o foi possivel conectar-se ao servidor \n tente novamente.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Writes a credentials node at <EVENT_ID>/users/<usuario.Id>/credentials, built from the
     * returned user and the current FCM token; setValue replaces whatever was at that node.
     */
    private void SalvarUserFirebase(Usuario usuario){
        Firebase myFirebaseRef = new Firebase(ServiceGenerator.FIREBASE_URL);
        UserFirebase userFirebase = UserFirebase.Create(usuario, FirebaseInstanceId.getInstance().getToken());
        myFirebaseRef.child(String.valueOf(ServiceGenerator.EVENT_ID)).child("users").child(String.valueOf(usuario.Id)).child("credentials").setValue(userFirebase);
    }

    /**
     * Only the name is checked, by emptiness alone, so a name of spaces passes. On an empty name
     * the error is shown on the field itself.
     */
    private boolean ValidarCampos(){
        boolean valido = true;

        if(tb_nome.getText().toString().isEmpty()){
            tb_nome.setError("Informe seu nome completo.");
            valido = false;
        }

        return valido;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // First stage: the picked image goes into the cropper, which is asked for a 1000x1000
        // output and a crop of at least 200x200.
        if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK)
        {
            CropImage.activity(data.getData())
                    .setRequestedSize(1000, 1000)
                    .setMinCropResultSize(200, 200)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(this);
        }

        // Second stage: the cropper's result. On success the mask is hidden, the URI is kept for
        // Salvar and the image is previewed; a crop error shows a toast, and a cancel does
        // nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK)
            {
                findViewById(R.id.mask_editar).setVisibility(View.GONE);
                imageUri = result.getUri();
                iv_perfil.setImageURI(imageUri);
            }
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE)
            {
                Toast.makeText(this, "N\u00e3o foi poss\u00edvel cortar a imagem.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Going up counts as abandoning the profile: it opens login, logs out and closes this
        // screen.
        if(item.getItemId() == android.R.id.home)
        {
            startActivity(new Intent(this, LoginActivity.class));

            UsuarioUtils.Logout(this);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
