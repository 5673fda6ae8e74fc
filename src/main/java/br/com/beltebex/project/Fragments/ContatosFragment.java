/*
 * Lists the users the signed-in user has conversations with, read from a Firebase tree under the
 * event id. listenerUser watches users/<own id>/conversations, and for each child it takes the key
 * as the other user's id along with its "location" value. getUserFirebaseAndAddList then reads
 * that user's credentials once and attaches a child listener to conversations/<location>. Each
 * message that listener reports becomes the user's lastMessage and is handed to the adapter. The
 * message listeners are kept in mMensagens with their locations, so onDestroyView can detach them
 * together with listenerUser, and tapping a row opens ChatActivity for that user.
 */
package br.com.beltebex.project.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.beltebex.project.Activity.ChatActivity;
import br.com.beltebex.project.Adapter.ContatosAdapter;
import br.com.beltebex.project.Interface.AdapterOnClickListener;
import br.com.beltebex.project.POJO.Authentication;
import br.com.beltebex.project.POJO.MessageFirebase;
import br.com.beltebex.project.POJO.UserFirebase;
import br.com.beltebex.project.R;
import br.com.beltebex.project.Utils.ServiceGenerator;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContatosFragment extends MainFragment implements AdapterOnClickListener {
    private View vw;
    private RecyclerView mRecycler;
    /**
     * This list is passed to the adapter when the adapter is built; rows are added through
     * mAdapter.addUser, not here.
     */
    private List<UserFirebase> mList;
    private ContatosAdapter mAdapter;

    private Firebase mFirebase;
    private ValueEventListener listenerUser;
    /**
     * Holds only the most recent credentials listener, because each call to
     * getUserFirebaseAndAddList replaces it. It is added as a single-value listener that fires
     * once, so it is not kept for removal.
     */
    private ValueEventListener listenerChat;
    /**
     * Where listenerUser listens, and the location each message listener listens to; both are
     * removed when the view goes.
     */
    private Firebase mConversas;
    /**
     * Maps each message listener to the conversation location it was added on, so onDestroyView
     * can rebuild the same path and remove it.
     */
    private final HashMap<ChildEventListener, String> mMensagens = new HashMap<>();

    public static ContatosFragment newInstance() {
        ContatosFragment fragment = new ContatosFragment();
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        setCustomToolbar(R.string.title_contatos);
        setCustomBackground();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        vw = inflater.inflate(R.layout.fragment_contatos, container, false);

        mList = new ArrayList<>();

        final LinearLayoutManager linearLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        mRecycler = (RecyclerView) vw.findViewById(R.id.rv_users);
        mRecycler.setHasFixedSize(true);

        mRecycler.setLayoutManager(linearLayout);
        mAdapter = new ContatosAdapter(getActivity(), mList);
        mAdapter.setmAdapterOnClickListener(this);
        mRecycler.setAdapter(mAdapter);

        // This must run before addValueEventListener below, because listenerUser stays null until
        // makeListeners assigns it.
        makeListeners();

        mFirebase = new Firebase(ServiceGenerator.FIREBASE_URL);
        // The path is <EVENT_ID>/users/<authenticated Id>/conversations; for example, event 3 and
        // user 42 give 3/users/42/conversations.
        mConversas = mFirebase.child(String.valueOf(ServiceGenerator.EVENT_ID))
                .child("users")
                .child(String.valueOf(Authentication.getAuthenticated(getActivity()).Id))
                .child("conversations");
        mConversas.addValueEventListener(listenerUser);

        return vw;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each message listener is removed from <EVENT_ID>/conversations/<location>, the same path
        // getUserFirebaseAndAddList added it on, and the map is then emptied.
        mConversas.removeEventListener(listenerUser);
        for (Map.Entry<ChildEventListener, String> mensagens : mMensagens.entrySet()) {
            mFirebase.child(String.valueOf(ServiceGenerator.EVENT_ID)).child("conversations").child(mensagens.getValue()).removeEventListener(mensagens.getKey());
        }
        mMensagens.clear();
    }

    private void makeListeners() {

        listenerUser = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // This runs on the first read and again after each change below conversations, and
                // each time it calls getUserFirebaseAndAddList for every child.
                if (snapshot.exists()) {
                    Iterator<DataSnapshot> childs = snapshot.getChildren().iterator();
                    while (childs.hasNext()) {
                        DataSnapshot child = childs.next();
                        String id = child.getKey();
                        // Each child is read as a map whose "location" entry names the
                        // conversation, while the child's key is the other user's id.
                        HashMap value = child.getValue(HashMap.class);
                        String location = (String) value.get("location");
                        getUserFirebaseAndAddList(id, location);
                    }
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        };
    }

    private void getUserFirebaseAndAddList(final String id, final String location) {
        // A child with no key or no location is skipped, so no read or listener is set up for it.
        if (id == null || location == null)
            return;

        listenerChat = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    final UserFirebase user = snapshot.getValue(UserFirebase.class);
                    // The id comes from the conversation key passed in, not from the credentials
                    // snapshot.
                    user.id = id;

                    // addChildEventListener returns the listener it was given, and that listener
                    // becomes the map key, with location as its value.
                    mMensagens.put(mFirebase.child(String.valueOf(ServiceGenerator.EVENT_ID))
                            .child("conversations")
                            .child(location)
                            .addChildEventListener(new ChildEventListener() {
                                @Override
                                public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                                    // Firebase calls onChildAdded once for each existing message
                                    // and then for each new one, so addUser gets the same user
                                    // object again each time, with lastMessage set to the latest
                                    // message.
                                    if (snapshot.exists()) {
                                        MessageFirebase mensagem = snapshot.getValue(MessageFirebase.class);
                                        user.lastMessage = mensagem;
                                        mAdapter.addUser(user);
                                    }
                                }

                                @Override
                                public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                                }

                                @Override
                                public void onChildRemoved(DataSnapshot dataSnapshot) {

                                }

                                @Override
                                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                                }

                                @Override
                                public void onCancelled(FirebaseError firebaseError) {

                                }
                            }), location);

                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        };

        // Reads <EVENT_ID>/users/<id>/credentials once; the message listener is attached only if
        // this snapshot exists.
        mFirebase.child(String.valueOf(ServiceGenerator.EVENT_ID))
                .child("users")
                .child(id)
                .child("credentials")
                .addListenerForSingleValueEvent(listenerChat);
    }

    @Override
    public void onAdapterOnClickListener(View view, int position) {
        // The user is taken from the adapter's mList at the clicked position, and its id is sent
        // as the UsuarioId extra.
        UserFirebase mUser = mAdapter.mList.get(position);
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("UsuarioId", mUser.id);
        startActivity(intent);
    }
}
