/*
 * Tests chat between two signed-in users and a chat push that arrives while another chat is open.
 * The first test sends a message from one account, checks it in the chat and the contacts list,
 * then signs in as the other user, replies and checks that both sides update while a contacts list
 * from the first session keeps its old text. The second feeds a chat data intent to
 * MyFirebaseMessagingService, expects exactly one notification and delivers its intent to the open
 * chat.
 */
package br.com.beltebex.project;

import android.app.NotificationManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import br.com.beltebex.project.Activity.*;
import br.com.beltebex.project.Fragments.ContatosFragment;
import br.com.beltebex.project.Services.MyFirebaseMessagingService;
import br.com.beltebex.project.TabFragment.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import static br.com.beltebex.project.PessoasTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTest {

    /**
     * Types the text and taps send, returning the message list so callers can poll it.
     */
    static RecyclerView enviar(ChatActivity chat, String texto) {
        ((TextView) chat.findViewById(R.id.et_mensagem)).setText(texto);
        chat.findViewById(R.id.bt_enviar).performClick();
        return chat.findViewById(R.id.rv_mensagens);
    }

    @Test
    public void mensagemNoChatENosContatos() throws Exception {
        entrar("ana@beltebex.com.br", "ana12345");
        UsuarioActivity carla = perfil(0, Usuarios_tab_Fragment.class, 4, 1);
        ChatActivity chat = toque(carla, carla.findViewById(R.id.bt_chat), ChatActivity.class);
        esperar(() -> "Carla Mendes".equals(chat.getSupportActionBar().getTitle()));
        // A whitespace-only message goes first; the later wait for exactly two messages in the
        // reply chat relies on it not being kept.
        enviar(chat, " ");
        RecyclerView mensagens = enviar(chat, "Oi Carla");
        esperar(() -> itens(mensagens) > 0);
        assertEquals("Você: Oi Carla", linhaTexto(mensagens, 0));
        MainActivity deAna = main(R.id.nav_contatos);
        RecyclerView contatosDeAna = lista(deAna, ContatosFragment.class, 1);
        assertEquals("Carla Mendes: Oi Carla", linhaTexto(contatosDeAna, 0));
        // Leaves the first user's contacts screen before switching accounts; its list is read
        // again at the end.
        deAna.onBackPressed();

        // Signing in again replaces the stored token, so later requests act as the other user.
        entrar("carla@beltebex.com.br", "carla12345");
        MainActivity main = main(R.id.nav_contatos);
        RecyclerView contatos = lista(main, ContatosFragment.class, 1);
        assertEquals("Ana Souza: Oi Carla", linhaTexto(contatos, 0));
        ChatActivity resposta = toque(main, linha(contatos, 0), ChatActivity.class);
        RecyclerView conversa = enviar(resposta, "Oi Ana");
        // The received message and the reply must both be in the conversation, the received one
        // first.
        esperar(() -> itens(conversa) == 2 && "Ana Souza: Oi Carla".equals(linhaTexto(conversa, 0)));
        // The contacts row must show the newest message and remain a single entry for this
        // contact.
        esperar(() -> "Ana Souza: Oi Ana".equals(linhaTexto(contatos, 0)) && itens(contatos) == 1);
        // the contacts Ana left no longer listen
        assertEquals("Carla Mendes: Oi Carla", linhaTexto(contatosDeAna, 0));
    }

    @Test
    public void pushDeOutraPessoaComChatAberto() throws Exception {
        entrar("carla@beltebex.com.br", "carla12345");
        UsuarioActivity ana = perfil(1, Amigos_tab_Fragment.class, 1, 0);
        ana.findViewById(R.id.bt_chat).performClick();
        ActivityController<ChatActivity> aberto = Robolectric.buildActivity(ChatActivity.class, proximaActivity(ana)).setup();
        // The extras mirror a chat data message; id 5 names a user other than the one whose chat
        // is open.
        Robolectric.buildService(MyFirebaseMessagingService.class).get().handleIntent(new Intent()
                .putExtra("type", "chat").putExtra("id", "5").putExtra("message", "Olá"));
        ShadowNotificationManager nm = shadowOf(context().getSystemService(NotificationManager.class));
        esperar(() -> nm.size() == 1);
        // Delivering the notification's saved intent to the open chat must finish it and start a
        // chat with the sender, built next from the captured intent.
        aberto.newIntent(shadowOf(nm.getAllNotifications().get(0).contentIntent).getSavedIntent());
        ChatActivity elisa = Robolectric.buildActivity(ChatActivity.class, proximaActivity(ana)).setup().get();
        esperar(() -> aberto.get().isFinishing() && "Elisa Prado".equals(elisa.getSupportActionBar().getTitle()));
    }
}
