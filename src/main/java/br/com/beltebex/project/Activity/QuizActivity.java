/*
 * Runs a quiz one question at a time. The quiz arrives whole in the "quiz" extra or is fetched
 * from the server by the "quiz_id" extra, and with neither the activity closes with RESULT_OK.
 * CreateQuestion shows the question at index page with its answers in a vertical list. A tap on an
 * answer colours that button, posts the choice to the server and, after 650 ms, opens the score
 * screen if the answer was correct. It then shows the next question or finishes. The page field is
 * the cursor these steps share: the tap advances it before the delayed step reads it.
 */
package br.com.beltebex.project.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.beltebex.project.API.Quiz_API;
import br.com.beltebex.project.Adapter.RespostaQuizAdapter;
import br.com.beltebex.project.Classes.QuestaoQuiz;
import br.com.beltebex.project.Classes.Quiz;
import br.com.beltebex.project.Classes.RespostaQuiz;
import br.com.beltebex.project.Interface.AdapterOnClickListener;
import br.com.beltebex.project.POJO.Resposta;
import br.com.beltebex.project.R;
import br.com.beltebex.project.Utils.ImageUtils;
import br.com.beltebex.project.Utils.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuizActivity extends BaseActivity implements AdapterOnClickListener {

    private RespostaQuizAdapter mAdapter;
    private RecyclerView mRecycler;
    private LinearLayout mProgressBar;
    private ImageView mLogo;
    private TextView mTitle;
    private String mQuizId;
    /**
     * Index into mQuiz.Questoes of the question on screen; it starts at 0 and each answered
     * question adds one.
     */
    private int page = 0;
    /**
     * Either taken from the intent or replaced by the server response; CreateQuestion and the tap
     * handler read it without a null check, so they run only once it is set.
     */
    private Quiz mQuiz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressBar = (LinearLayout) findViewById(R.id.progress_bar);
        mLogo = (ImageView) findViewById(R.id.img_logo);

        // When both extras are present, the serialized quiz wins and no request is made.
        mQuiz = (Quiz) getIntent().getSerializableExtra("quiz");
        mQuizId = getIntent().getStringExtra("quiz_id");

        if (mQuiz != null){
            setActionBarTitle(mQuiz.Titulo);
            if(mQuiz.Patrocinador != null){
                ImageUtils.LoadImageByUrl(getBaseContext(), mQuiz.Patrocinador.Logo, mLogo);
            }
            CreateQuestion();
        }else if (mQuizId != null && !mQuizId.isEmpty()) {
            mProgressBar.setVisibility(View.VISIBLE);

            ServiceGenerator.retrofit()
                    .create(Quiz_API.class)
                    .GetById(ServiceGenerator.getHeaders(getBaseContext()), mQuizId)
                    .enqueue(new Callback<Quiz>() {
                        @Override
                        public void onResponse(Call<Quiz> call, Response<Quiz> response) {
                            if (response != null && response.isSuccessful()){
                                // Only a successful response reaches here, and mQuiz is replaced
                                // before anything below reads it.
                                mQuiz = response.body();
                                setActionBarTitle(mQuiz.Titulo);
                                if(mQuiz.Patrocinador != null
                                        && mQuiz.Patrocinador.Logo != null
                                        && !mQuiz.Patrocinador.Logo.isEmpty()){
                                    ImageUtils.LoadImageByUrl(
                                            QuizActivity.this,
                                            mQuiz.Patrocinador.Logo,
                                            mLogo);
                                }

                                // An already answered quiz shows a notice and reports RESULT_OK to
                                // the caller.
                                if (mQuiz.Respondido){
                                    Toast.makeText(getBaseContext(),
                                            "Você já respondeu a esse QUIZ",
                                            Toast.LENGTH_LONG).show();
                                    setResult(RESULT_OK);
                                    finish();
                                }

                                setActionBarTitle(mQuiz.Titulo);
                                CreateQuestion();
                                mProgressBar.setVisibility(View.GONE);
                            }else{
                                // On an error response the activity stays open with nothing
                                // loaded, only the notice.
                                mProgressBar.setVisibility(View.GONE);
                                Toast.makeText(getBaseContext(),
                                        "Não foi possível abrir o QUIZ",
                                        Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<Quiz> call, Throwable t) {
                            mProgressBar.setVisibility(View.GONE);
                            Toast.makeText(getBaseContext(),
                                    "Não foi possível abrir o QUIZ",
                                    Toast.LENGTH_LONG).show();
                        }
                    });
        }else {
            // Neither a quiz nor a non-empty id was passed, so there is nothing to show.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Builds the screen for Questoes[page]: the question title plus a fresh adapter with that
     * question's answers, wired back to this activity so taps work again after the previous tap
     * removed the listener. Callers must keep page below the list size. A null or empty question
     * list finishes the activity without setting a result.
     */
    private void CreateQuestion(){
        if(mQuiz.Questoes != null && mQuiz.Questoes.size() > 0){
            QuestaoQuiz questaoQuiz = mQuiz.Questoes.get(page);

            mTitle = (TextView)findViewById(R.id.tv_pergunta);
            mTitle.setText(questaoQuiz.Titulo);

            mAdapter = new RespostaQuizAdapter(QuizActivity.this, questaoQuiz.Respostas);
            mAdapter.setmAdapterOnClickListener(this);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                    QuizActivity.this,
                    LinearLayoutManager.VERTICAL,
                    false);

            mRecycler = (RecyclerView)findViewById(R.id.rv_respostas);
            mRecycler.setLayoutManager(linearLayoutManager);
            mRecycler.setHasFixedSize(true);
            mRecycler.setAdapter(mAdapter);
        }else{
            finish();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_quiz;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow reports RESULT_CANCELED before going back, unlike the finished
        // paths, which report RESULT_OK.
        if(menuItem.getItemId() == android.R.id.home){
            setResult(RESULT_CANCELED);
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onAdapterOnClickListener(View view, int position) {
        // Kept final because the delayed runnable below reads whether this answer is correct.
        final RespostaQuiz resposta = mAdapter.getResposta(position);
        Button btn = (Button)view;
        // One answer per question: further taps are ignored until CreateQuestion sets up the next
        // question's adapter.
        mAdapter.setmAdapterOnClickListener(null);
        // The cursor moves before the delay, so the runnable sees the next index. With 3
        // questions, a tap on the first sets page to 1 and question 1 is shown; a tap on the third
        // sets page to 3, which equals the size, so the quiz finishes with RESULT_OK.
        page++;
        changeButtonColor(btn, resposta.Correta);

        // The 650 ms pause keeps the green or red button visible before the screen changes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // se a resposta estiver correta
                if (resposta.Correta){
                    Intent intent = new Intent(QuizActivity.this, PontuacaoActivity.class);
                    // The quiz's points go to the score screen under the "pontos" key; a wrong
                    // answer opens no score screen.
                    intent.putExtra("pontos", mQuiz.Pontos);
                    startActivity(intent);
                }

                // verifica se ainda existe mais alguma pergunta
                if (page < mQuiz.Questoes.size()){
                    CreateQuestion();
                }

                // verifica se o usuário já respondeu todas as questões
                if (mQuiz.Questoes.size() == page){
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, 650);

        // The answer is sent while the delay runs; a server response is ignored, but a connection
        // failure closes the activity.
        Quiz_API mService = ServiceGenerator.retrofit(Resposta.class).create(Quiz_API.class);

        Resposta mResposta = new Resposta();
        // The chosen answer's numeric id is sent as a string in choice_id.
        mResposta.choice_id = String.valueOf(resposta.Id);

        mService.Answers(ServiceGenerator.getHeaders(QuizActivity.this), mResposta)
        .enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                finish();
            }
        });
    }

    /**
     * Red background by default, green when the tapped answer is correct.
     */
    private void changeButtonColor(Button btn, boolean correta){
        int background = R.drawable.bg_button_solid_vermelho80;
        if (correta){
            background = R.drawable.bg_button_solid_verde80;
        }

        // setBackground exists only from API 16 (Jelly Bean); older devices take the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btn.setBackground(ContextCompat.getDrawable(QuizActivity.this, background));
        }else {
            btn.setBackgroundDrawable(ContextCompat.getDrawable(QuizActivity.this, background));
        }
    }
}
