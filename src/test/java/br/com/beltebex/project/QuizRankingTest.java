/*
 * Tests the quiz flow and the ranking screen against the server data: answering questions, the
 * score screen shown after a right answer, refusing a second attempt, and point totals. proxima
 * checks and builds the next started activity. responder taps an answer and records the background
 * it received, then advances the looper 700 ms. pontos reads the signed-in user's points from the
 * server, so totals reflect what was saved. abrir and texto come from AgendaTest.
 */
package br.com.beltebex.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.beltebex.project.API.Quiz_API;
import br.com.beltebex.project.API.Usuario_API;
import br.com.beltebex.project.Activity.*;
import br.com.beltebex.project.Classes.Usuario;
import br.com.beltebex.project.POJO.Resposta;
import br.com.beltebex.project.Utils.ServiceGenerator;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static br.com.beltebex.project.AgendaTest.abrir;
import static br.com.beltebex.project.AgendaTest.texto;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class QuizRankingTest extends AppTest {
    /**
     * Text of the second question, expected after the first one is answered either way.
     */
    static final String Q12 = "Qual destes materiais é 100% reciclável?";

    static <T extends Activity> T proxima(Activity de, Class<T> tela) {
        Intent intent = proximaActivity(de);
        assertEquals(tela.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    /** The background answer i takes when tapped. */
    static int responder(Activity quiz, int i) {
        View botao = ((RecyclerView) quiz.findViewById(R.id.rv_respostas)).getChildAt(i);
        botao.performClick();
        // The background is read right after the click and before the looper advances, so it shows
        // the feedback for that answer.
        int fundo = shadowOf(botao.getBackground()).getCreatedFromResId();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        return fundo;
    }

    static int pontos() throws Exception {
        return ServiceGenerator.retrofit().create(Usuario_API.class).GetUserAuthenticated(ServiceGenerator.getHeaders(context())).execute().body().Pontos;
    }

    @Test
    public void quiz() throws Exception {
        entrar("ana@beltebex.com.br", "ana12345");
        MainActivity main = abrir(R.id.nav_quiz);
        RecyclerView rv = main.findViewById(R.id.rv_expositores);
        esperar(() -> rv.getChildCount() == 3);
        // Three quizzes are listed; the first is worth 10 points.
        assertEquals("10 pontos", texto(rv.getChildAt(0).findViewById(R.id.tv_subtitulo)));

        rv.getChildAt(0).performClick();
        // peek leaves the intent queued for proxima while keeping it for the later result and
        // retry.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        QuizActivity quiz = proxima(main, QuizActivity.class);
        assertEquals("Qual selo certifica madeira de manejo florestal responsável?", texto(quiz.findViewById(R.id.tv_pergunta)));
        assertEquals(R.drawable.bg_button_solid_verde80, responder(quiz, 0));
        // A right answer shows the score screen with "+10 pontos" and the quiz moves on to the
        // second question.
        assertEquals("+10 pontos", texto(proxima(quiz, PontuacaoActivity.class).findViewById(R.id.tv_pontos)));
        assertEquals(Q12, texto(quiz.findViewById(R.id.tv_pergunta)));
        assertEquals(R.drawable.bg_button_solid_verde80, responder(quiz, 1));
        proxima(quiz, PontuacaoActivity.class);
        assertTrue(quiz.isFinishing());

        // Passing the quiz's result code back marks the row "Respondido"; tapping it again starts
        // nothing, and Ana's points must reach 140.
        shadowOf(main).receiveResult(intent, shadowOf(quiz).getResultCode(), null);
        esperar(() -> texto(rv.getChildAt(0).findViewById(R.id.tv_subtitulo)).equals("Respondido"));
        rv.getChildAt(0).performClick();
        assertNull(proximaActivity(main));
        esperar(() -> pontos() == 140);
    }

    @Test
    public void quizPorIdRespostaErrada() throws Exception {
        entrar("diego@beltebex.com.br", "diego12345");
        MainActivity main = abrir(R.id.nav_notificacoes);
        RecyclerView rv = main.findViewById(R.id.rv_notification);
        esperar(() -> rv.getChildCount() > 1);
        rv.getChildAt(1).performClick();
        Intent intent = shadowOf(main).peekNextStartedActivity();
        QuizActivity quiz = proxima(main, QuizActivity.class);
        esperar(() -> texto(quiz.findViewById(R.id.tv_pergunta)).startsWith("Qual selo"));
        // Diego answers wrong: the button turns red and no score screen starts.
        assertEquals(R.drawable.bg_button_solid_vermelho80, responder(quiz, 1));
        assertNull(proximaActivity(quiz));
        assertEquals(Q12, texto(quiz.findViewById(R.id.tv_pergunta)));
        // a second tap on the last question before the quiz closes is not an answer
        RecyclerView respostas = quiz.findViewById(R.id.rv_respostas);
        respostas.getChildAt(0).performClick();
        respostas.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(quiz.isFinishing());
        assertNull(proximaActivity(quiz));

        // Reopening with the same intent shows the already-answered toast and finishes with
        // RESULT_OK; Diego's points stay at 45.
        QuizActivity denovo = Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
        esperar(denovo::isFinishing);
        assertEquals("Você já respondeu a esse QUIZ", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(denovo).getResultCode());
        assertEquals(45, pontos());
    }

    @Test
    public void ranking() throws Exception {
        entrar("carla@beltebex.com.br", "carla12345");
        Resposta resposta = new Resposta();
        // Carla answers choice 202 through the API directly, before the ranking is opened.
        resposta.choice_id = "202";
        ServiceGenerator.retrofit().create(Quiz_API.class).Answers(ServiceGenerator.getHeaders(context()), resposta).execute();
        MainActivity main = abrir(R.id.nav_ranking);
        RecyclerView rv = main.findViewById(R.id.rv_ranking);
        // Five rows; the podium shows Elisa first with 150 and the third place with 100.
        esperar(() -> rv.getChildCount() == 5);
        assertEquals("Elisa Prado", texto(main.findViewById(R.id.tv_nome1)));
        assertEquals("150", texto(main.findViewById(R.id.tv_pontos1)));
        assertEquals("100", texto(main.findViewById(R.id.tv_pontos3)));
        String carla = texto(main.findViewById(R.id.tv_nome3));
        // Row index 2 shows the third place as "3º " followed by the podium name.
        assertEquals("3º " + carla, texto(rv.getChildAt(2).findViewById(R.id.tv_titulo)));

        // the ranking hands the signed-in user's entry on: the sign-in stored 80 points
        Usuario salvo = new Gson().fromJson(context().getSharedPreferences("Usuario", 0).getString("Autenticado", null), Usuario.class);
        assertEquals(100, salvo.Pontos);
        assertEquals(3, salvo.Ranking);

        // Tapping the third row opens that user's profile with the same name.
        rv.getChildAt(2).performClick();
        UsuarioActivity usuario = proxima(main, UsuarioActivity.class);
        esperar(() -> texto(usuario.findViewById(R.id.tx_nome)).equals(carla));
    }
}
