/*
 * Fetches a list of notifications and shows it in a vertical RecyclerView. A tap is routed by the
 * notification's type string to a quiz, a chat, the requests tab of the participants screen, a
 * product screen or a plain dialog. onStart sets the toolbar title and background each time the
 * fragment starts. onCreateView shows the progress bar, enqueues the call and returns the view at
 * once. The callback fills the list only when the response succeeded and validarIsVisivel()
 * passes, and it hides the progress bar in every case. mList is shared between the callback and
 * the click handler, so clicks index the list set by the last accepted response.
 */
package br.com.beltebex.project.Fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.beltebex.project.API.Evento_API;
import br.com.beltebex.project.Activity.ChatActivity;
import br.com.beltebex.project.Activity.ProdutoActivity;
import br.com.beltebex.project.Activity.QuizActivity;
import br.com.beltebex.project.Adapter.NotificationAdapter;
import br.com.beltebex.project.Interface.AdapterOnClickListener;
import br.com.beltebex.project.POJO.Notification;
import br.com.beltebex.project.R;
import br.com.beltebex.project.Utils.ServiceGenerator;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsFragment extends MainFragment implements AdapterOnClickListener {

    private View mView;
    /**
     * Null until a response is accepted; the adapter is built on this same list, so adapter
     * positions index it directly.
     */
    private List<Notification> mList;
    private NotificationAdapter mAdapter;
    private RecyclerView mRecycler;

    @Override
    public void onStart() {
        super.onStart();
        setCustomToolbar("Notificações");
        setCustomBackground();
    }
    /**
     * The arguments bundle is empty; the fragment needs no parameters.
     */
    public static NotificationsFragment newInstance() {
        Bundle args = new Bundle();
        NotificationsFragment fragment = new NotificationsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //region Override
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_notification, container, false);
        ShowProgressBar();

        mRecycler = (RecyclerView)mView.findViewById(R.id.rv_notification);
        LinearLayoutManager layout = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);
        mRecycler.setLayoutManager(layout);
        mRecycler.setHasFixedSize(true);

        Evento_API api = ServiceGenerator.retrofit().create(Evento_API.class);
        Call<List<Notification>> service = api.getNotifications(ServiceGenerator.getHeaders(getActivity()));
        service.enqueue(new Callback<List<Notification>>() {
            @Override
            public void onResponse(Call<List<Notification>> call, Response<List<Notification>> response) {
                // The response is bound only when validarIsVisivel() returns true; otherwise the
                // data is dropped, but the progress bar is still hidden below.
                if(response.isSuccessful() && validarIsVisivel()){
                    mList = response.body();
                    mAdapter = new NotificationAdapter(getActivity(), mList);
                    mAdapter.setmAdapterOnClickListener(NotificationsFragment.this);
                    mRecycler.setAdapter(mAdapter);
                }
                HiddenProgressBar();
            }

            @Override
            public void onFailure(Call<List<Notification>> call, Throwable t) {
                HiddenProgressBar();
            }
        });

        return mView;
    }

    @Override
    public void onAdapterOnClickListener(View view, int position) {
        Notification item = mList.get(position);
        // Exact, case-sensitive string matches; any type not listed here, including
        // "notification", ends in the dialog branch.
        switch (item.type){
            case "quiz":
                Intent intent = new Intent(getActivity(), QuizActivity.class);
                // The same id field is read as a quiz id here, as a user id for chat and as a
                // product id for qrcode_info, depending on type.
                intent.putExtra("quiz_id", item.id);
                startActivity(intent);
                break;
            case "chat":
                Intent i = new Intent(getActivity(), ChatActivity.class);
                i.putExtra("UsuarioId", item.id);
                startActivity(i);
                break;
            case "request":
                // The "solicitacao" start value makes ParticipantesFragment select its third tab,
                // the requests list.
                replaceFragment(ParticipantesFragment.newInstance("solicitacao"));
                break;
            case "qrcode_info":
                ProdutoActivity.onLaunchAcitivty(getActivity(), item.id);
                break;
            case "notification":
            default:
                // The dialog shows the notification's title and body; it can be dismissed with
                // back or outside taps, and Ok cancels it.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(item.title);
                builder.setMessage(item.body);
                builder.setCancelable(true);

                builder.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
                break;
        }
    }

    //endregion
}
