/*
 * Lets the signed-in user edit their profile and see their level progress. onCreate reads the
 * stored user; onCreateView fills the text fields from it, draws the points bar, and starts
 * loading events and states from the API, and selecting a state loads that state's cities. Each
 * list response fills its spinner and preselects the entry that matches the stored user. Tapping
 * the avatar opens a crop screen, whose result comes back through onActivityResult and is kept
 * until saving. Saving checks the name, builds a user from the fields, the chosen spinner entries
 * and the optional new picture, sends it, and on success stores the server's answer as the
 * signed-in user.
 */
package br.com.beltebex.project.TabFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.beltebex.project.API.Usuario_API;
import br.com.beltebex.project.Adapter.TeamSpinnerAdapter;
import br.com.beltebex.project.Classes.Usuario;
import br.com.beltebex.project.Fragments.MainFragment;
import br.com.beltebex.project.POJO.APIError;
import br.com.beltebex.project.POJO.Authentication;
import br.com.beltebex.project.POJO.Team;
import br.com.beltebex.project.R;
import br.com.beltebex.project.Utils.ErrorUtils;
import br.com.beltebex.project.Utils.ImageUtils;
import br.com.beltebex.project.Utils.ServiceGenerator;
import br.com.beltebex.project.Utils.UsuarioUtils;

import com.facebook.FacebookSdk;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Perfil_tab_editar_perfil extends MainFragment {

    private View vw;
    private EditText tb_cpf;
    private EditText tb_nome;
    private EditText tb_empresa;
    private EditText tb_cargo;
    private EditText tb_telefone;
    private Spinner tb_states;
    private Spinner tb_cities;
    private Spinner tb_events;
    private EditText tb_site;
    private PorterShapeImageView iv_perfil;
    private TextView tv_nivel;
    private TextView tv_processo;
    private TextView tv_pontos;
    private Uri mImageUri;
    private ProgressBar bar_nivel;
    private Usuario mUsuario;
    private List<Team> mListStates;
    private List<Team> mListCities;
    private List<Team> mListEvents;

    public static Perfil_tab_editar_perfil newInstance() {
        Perfil_tab_editar_perfil fragment = new Perfil_tab_editar_perfil();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The user is read once when the fragment is created; onCreateView reads its fields
        // directly, so it must not be null here.
        mUsuario = Authentication.getAuthenticated(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        vw = inflater.inflate(R.layout.tab_fragment_editar_perfil, container, false);

        iv_perfil = vw.findViewById(R.id.iv_perfil);
        tb_cpf = vw.findViewById(R.id.et_cpf);
        tb_nome = vw.findViewById(R.id.et_nome);
        tb_cargo = vw.findViewById(R.id.et_cargo);
        tb_empresa = vw.findViewById(R.id.et_instituicao);
        tb_telefone = vw.findViewById(R.id.et_telefone);
        tb_site = vw.findViewById(R.id.et_site);
        tb_cities = vw.findViewById(R.id.et_cities);
        tb_states = vw.findViewById(R.id.et_states);
        tb_events = vw.findViewById(R.id.et_events);

        // Fires whenever the state spinner's selection changes, including the preselection made in
        // CarregarStates. It looks up mListStates, which CarregarStates assigns in the same
        // callback as the adapter, so positions line up with the adapter's items.
        tb_states.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Team state = mListStates.get(position);
                CarregarCities(String.valueOf(state.id));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        tb_cpf.setText(mUsuario.Cpf);
        tb_nome.setText(mUsuario.Nome);
        tb_cargo.setText(mUsuario.Cargo);
        tb_empresa.setText(mUsuario.Empresa);
        tb_telefone.setText(mUsuario.Telefone);
        tb_site.setText(mUsuario.Site);

        ImageUtils.LoadImageByUrl(getActivity(), mUsuario.AvatarThumb, iv_perfil);

        tv_nivel = vw.findViewById(R.id.tv_nivel);
        tv_processo = vw.findViewById(R.id.tv_processo);
        tv_pontos = vw.findViewById(R.id.tv_pontos);
        bar_nivel = vw.findViewById(R.id.bar_nivel);

        // The two requests run at the same time and fill separate spinners, so the order of their
        // responses does not matter.
        CarregarEvents();
        CarregarStates();

        // E.g. with 120 points and 200 needed for the next level, the label reads "120 / 200" and
        // the bar gets max 200 and progress 120.
        String pontos = String.valueOf(mUsuario.Pontos) + " / " + String.valueOf(UsuarioUtils.getPointsNextLevel(mUsuario));
        String proximoNv = "Progresso para o nível " + String.valueOf(UsuarioUtils.getLevel(mUsuario) + 1);

        tv_nivel.setText(String.valueOf(UsuarioUtils.getLevel(mUsuario)));
        tv_processo.setText(proximoNv);
        tv_pontos.setText(pontos);

        bar_nivel.setMax(UsuarioUtils.getPointsNextLevel(mUsuario));
        // The animated setProgress(int, boolean) overload exists only from API 24 (N); older
        // versions set progress without animation.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            bar_nivel.setProgress(mUsuario.Pontos, true);
        }
        else
        {
            bar_nivel.setProgress(mUsuario.Pontos);
        }
        ImageUtils.LoadImageByUrl(getActivity(), mUsuario.AvatarThumb, iv_perfil);
        iv_perfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop result is resized to 1000 by 1000 and the crop box cannot go below 1000
                // pixels; starting it with this fragment routes the result to this fragment's
                // onActivityResult.
                CropImage.activity()
                        .setRequestedSize(1000, 1000)
                        .setMinCropResultSize(1000, 1000)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(getActivity(), Perfil_tab_editar_perfil.this);
            }
        });

        vw.findViewById(R.id.bt_salvar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Salvar();
            }
        });

        return vw;
    }

    //region LOAD
    private void CarregarEvents()
    {
        ServiceGenerator.retrofit().create(Usuario_API.class)
                .getEventsThis(ServiceGenerator.getHeaders(getActivity())).enqueue(new Callback<List<Team>>() {
            @Override
            public void onResponse(Call<List<Team>> call, Response<List<Team>> response) {
                // The spinner is filled only when the call succeeded and validarIsVisivel() is
                // true; on a failed or error response it stays empty.
                if(response.isSuccessful() && validarIsVisivel()){
                    TeamSpinnerAdapter adapter = new TeamSpinnerAdapter(response.body(), getActivity());
                    tb_events.setAdapter(adapter);
                    mListEvents = response.body();

                    int cont = 0;
                    for(Team evt : mListEvents)
                    {
                        // Events are matched by numeric id; if none matches, the spinner keeps its
                        // first item, and with several matches the last one stays selected.
                        if(evt.id == mUsuario.this_event_id)
                            tb_events.setSelection(cont, true);
                        cont++;
                    }


                }
            }

            @Override
            public void onFailure(Call<List<Team>> call, Throwable t) {

            }
        });
    }

    private void CarregarStates()
    {
        ServiceGenerator.retrofit().create(Usuario_API.class)
                .getStates(ServiceGenerator.getHeaders(getActivity())).enqueue(new Callback<List<Team>>() {
            @Override
            public void onResponse(Call<List<Team>> call, Response<List<Team>> response) {
                if(response.isSuccessful() && validarIsVisivel()){
                    TeamSpinnerAdapter adapter = new TeamSpinnerAdapter(response.body(), getActivity());
                    tb_states.setAdapter(adapter);
                    mListStates = response.body();

                    int cont = 0;
                    for(Team state : mListStates)
                    {
                        // States are matched by name against the user's UF; setting the selection
                        // triggers the listener above, which loads that state's cities.
                        if(state.name.equals(mUsuario.UF))
                            tb_states.setSelection(cont, true);
                        cont++;
                    }


                }
            }

            @Override
            public void onFailure(Call<List<Team>> call, Throwable t) {

            }
        });
    }

    private void CarregarCities(String state_id)
    {
        // The progress bar is shown before the request and hidden in both callbacks, so it clears
        // on success, on an error response and on a network failure alike.
        ShowProgressBar();
        ServiceGenerator.retrofit().create(Usuario_API.class)
                .getCities(ServiceGenerator.getHeaders(getActivity()), state_id).enqueue(new Callback<List<Team>>() {
            @Override
            public void onResponse(Call<List<Team>> call, Response<List<Team>> response) {
                if(response.isSuccessful() && validarIsVisivel()){
                    TeamSpinnerAdapter adapter = new TeamSpinnerAdapter(response.body(), getActivity());
                    tb_cities.setAdapter(adapter);
                    mListCities = response.body();

                    int cont = 0;
                    for(Team city : mListCities)
                    {
                        // Cities are matched by name against the stored city; with no match the
                        // first city of the list stays selected.
                        if(city.name.equals(mUsuario.Cidade))
                            tb_cities.setSelection(cont, true);
                        cont++;
                    }
                }
                HiddenProgressBar();
            }

            @Override
            public void onFailure(Call<List<Team>> call, Throwable t) {
                HiddenProgressBar();
            }
        });
    }

    //endregion

    //region SAVE
    private boolean ValidarCampos()
    {
        // The name is the only required field; when empty, the error is shown on that field and
        // nothing is sent.
        if(tb_nome.getText().toString().isEmpty())
        {
            tb_nome.setError("Informe seu nome completo.");
            return false;
        }

        return true;
    }

    private void Salvar()
    {
        // The selected positions index the city, state and event lists; one not loaded or not
        // chosen yet is left unset.
        if(ValidarCampos()) {
            ShowProgressBar();
            // getSelectedItemPosition returns -1 (AdapterView.INVALID_POSITION) when a spinner has
            // no selection.
            int city = tb_cities.getSelectedItemPosition(), state = tb_states.getSelectedItemPosition(), event = tb_events.getSelectedItemPosition();
            Usuario user = new Usuario(tb_cpf.getText().toString(),
                    tb_nome.getText().toString(),
                    tb_empresa.getText().toString(),
                    tb_cargo.getText().toString(),
                    tb_telefone.getText().toString(),
                    mListCities == null || city < 0 ? null : mListCities.get(city).name,
                    mListStates == null || state < 0 ? null : mListStates.get(state).name,
                    tb_site.getText().toString(),
                    null);

            // Without a loaded and selected event, this_event_id keeps whatever the constructor
            // set.
            if (mListEvents != null && event >= 0) user.this_event_id = mListEvents.get(event).id;

            // A picture is sent only after a successful crop in this fragment; the file at
            // mImageUri's path is converted by ImageUtils.ConvertBitmapTo64 and put in Avatar.
            if(mImageUri != null)
            {
                user.Avatar = ImageUtils.ConvertBitmapTo64(mImageUri.getPath());
            }

            // The current Firebase token goes with every save; getToken returns null while no
            // token has been generated yet.
            user.FirebaseToken = FirebaseInstanceId.getInstance().getToken();

            // A separate Retrofit is built so this call's request and response use the Gson that
            // ServiceGenerator.getGson gives for Usuario.
            Gson customGson = ServiceGenerator.getGson(Usuario.class);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServiceGenerator.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(customGson))
                    .build();

            Usuario_API api = retrofit.create(Usuario_API.class);
            Call<Usuario> call = api.RegisterComplete(ServiceGenerator.getHeaders(getActivity()), user);
            // The application context is taken now, before the call is enqueued, so the callback
            // can still store the user and show toasts when the fragment has been detached and
            // getActivity() would return null.
            final Context context = getActivity().getApplicationContext();

            call.enqueue(new Callback<Usuario>() {
                @Override
                public void onResponse(Call<Usuario> call, Response<Usuario> response) {


                    if(response.isSuccessful()) {
                        // The stored user is replaced by the server's answer, not by the locally
                        // built object, even when the tab has been left meanwhile.
                        Authentication.setAuthenticated(context, response.body());

                        Toast.makeText(context, "Seus dados foram atualizados!", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // An error response's body is parsed by ErrorUtils and its message is
                        // shown to the user.
                        APIError error = ErrorUtils.parseError(response);

                        Toast.makeText(FacebookSdk.getApplicationContext(), error.getError(), Toast.LENGTH_SHORT).show();
                    }
                    HiddenProgressBar();

                }

                @Override
                public void onFailure(Call<Usuario> call, Throwable t) {
                    HiddenProgressBar();

                    Toast.makeText(FacebookSdk.getApplicationContext(), "N\u00e3o foi possivel conectar-se ao servidor \n tente novamente.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    //endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the crop screen's result is handled. On success the preview is updated and the URI
        // kept for the next save; on a crop error a toast is shown; on cancel nothing changes and
        // any earlier picked picture is kept.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                iv_perfil.setImageURI(result.getUri());
                mImageUri = result.getUri();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(getContext(), "N\u00e3o foi poss\u00edvel cortar a imagem.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
