package br.com.beltebex.project.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import br.com.beltebex.project.Adapter.ListaAdapter;
import br.com.beltebex.project.Classes.Usuario;
import br.com.beltebex.project.POJO.Authentication;
import br.com.beltebex.project.POJO.MessageFirebase;
import br.com.beltebex.project.POJO.UserFirebase;
import br.com.beltebex.project.R;
import br.com.beltebex.project.Utils.ImageUtils;
import br.com.beltebex.project.Utils.ServiceGenerator;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Conversation with the user of extra "UsuarioId". Both users keep
 * EVENT_ID/users/id/conversations/otherId = {location}, and the messages are at
 * EVENT_ID/conversations/location, one location for the pair.
 */
public class ChatActivity extends BaseActivity {

    private Firebase mEvento;
    private Usuario mUsuario;
    private String mOutroId;
    private String mLocation;
    private EditText et_mensagem;
    private RecyclerView mRecycler;
    private List<MessageFirebase> mList = new ArrayList<>();
    private ChildEventListener listenerMensagens;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle("");

        Firebase.setAndroidContext(this);
        mEvento = new Firebase(ServiceGenerator.FIREBASE_URL).child(String.valueOf(ServiceGenerator.EVENT_ID));
        mUsuario = Authentication.getAuthenticated(this);
        mOutroId = getIntent().getStringExtra("UsuarioId");

        String meuId = String.valueOf(mUsuario.Id);
        mLocation = meuId.compareTo(mOutroId) < 0 ? meuId + "_" + mOutroId : mOutroId + "_" + meuId;

        et_mensagem = (EditText) findViewById(R.id.et_mensagem);
        mRecycler = (RecyclerView) findViewById(R.id.rv_mensagens);
        mRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecycler.setAdapter(new ListaAdapter<MessageFirebase>(this, mList) {
            @Override
            protected void onBind(ViewHolder holder, MessageFirebase mensagem) {
                holder.titulo.setText(mensagem.senderId.equals(mOutroId) ? getSupportActionBar().getTitle() : "Você");
                holder.subtitulo.setText(mensagem.message);
                setFoto(holder, null);
            }
        });

        findViewById(R.id.bt_enviar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Enviar();
            }
        });

        mEvento.child("users").child(mOutroId).child("credentials").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    UserFirebase outro = snapshot.getValue(UserFirebase.class);
                    setActionBarTitle(outro.name);
                    ImageUtils.LoadImageByUrl(ChatActivity.this, outro.photo, (ImageView) findViewById(R.id.iv_foto));
                    mRecycler.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
            }
        });

        listenerMensagens = mEvento.child("conversations").child(mLocation).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                mList.add(snapshot.getValue(MessageFirebase.class));
                mRecycler.getAdapter().notifyItemInserted(mList.size() - 1);
                mRecycler.scrollToPosition(mList.size() - 1);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
            }
        });
    }

    /**
     * An empty message is not sent. The sender's credentials go along, so the other user's
     * contacts can show who wrote.
     */
    private void Enviar() {
        String texto = et_mensagem.getText().toString().trim();
        if (texto.isEmpty()) {
            return;
        }

        MessageFirebase mensagem = new MessageFirebase();
        mensagem.senderId = String.valueOf(mUsuario.Id);
        mensagem.message = texto;
        mensagem.time = System.currentTimeMillis();

        mEvento.child("users").child(mensagem.senderId).child("credentials")
                .setValue(UserFirebase.Create(mUsuario, FirebaseInstanceId.getInstance().getToken()));
        mEvento.child("conversations").child(mLocation).push().setValue(mensagem);
        mEvento.child("users").child(mensagem.senderId).child("conversations").child(mOutroId)
                .setValue(Collections.singletonMap("location", mLocation));
        mEvento.child("users").child(mOutroId).child("conversations").child(mensagem.senderId)
                .setValue(Collections.singletonMap("location", mLocation));

        et_mensagem.setText("");
    }

    /**
     * The chat push opens this screen as single top: a running chat gets the intent here, and one
     * with another user gives way to that conversation.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!mOutroId.equals(intent.getStringExtra("UsuarioId"))) {
            finish();
            startActivity(new Intent(this, ChatActivity.class).putExtras(intent));
        }
    }

    @Override
    protected void onDestroy() {
        mEvento.child("conversations").child(mLocation).removeEventListener(listenerMensagens);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
