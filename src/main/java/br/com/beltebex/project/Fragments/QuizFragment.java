/*
 * Shows the list of quizzes in a vertical RecyclerView and opens one for answering. onCreateView
 * inflates the layout, shows the progress bar and fetches every quiz through Retrofit. The
 * callback builds a QuizAdapter and registers this fragment as its click listener. A row click
 * starts QuizActivity for a result, and a RESULT_OK return fetches the list again and swaps it
 * into the same adapter. mAdapter is created only inside the first successful callback, and the
 * click and result paths then reuse it.
 */
package br.com.beltebex.project.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.beltebex.project.API.Quiz_API;
import br.com.beltebex.project.Activity.QuizActivity;
import br.com.beltebex.project.Adapter.QuizAdapter;
import br.com.beltebex.project.Classes.Quiz;
import br.com.beltebex.project.Interface.AdapterOnClickListener;
import br.com.beltebex.project.R;
import br.com.beltebex.project.Utils.ServiceGenerator;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuizFragment extends MainFragment implements AdapterOnClickListener {

    private View mView;
    private TextView tv_titlePage;
    private RecyclerView mRecycler;
    private QuizAdapter mAdapter;

    private List<Quiz> mList;
    /**
     * Request code passed to startActivityForResult; onActivityResult matches it to recognise the
     * return from the quiz screen.
     */
    private static int REQUEST_QUIZ = 1998;

    @Override
    public void onStart() {
        super.onStart();
        setCustomToolbar(R.string.title_quiz);
        setCustomBackground();
    }

    public static QuizFragment newInstance() {
        Bundle bundle = new Bundle();
        QuizFragment fragment = new QuizFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the exhibitor list layout; its title view and RecyclerView are looked up by id
        // below.
        mView = inflater.inflate(R.layout.fragment_expositores, container, false);
        ShowProgressBar();

        tv_titlePage = (TextView)mView.findViewById(R.id.tv_title);

        mRecycler = (RecyclerView)mView.findViewById(R.id.rv_expositores);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(manager);
        // Item changes do not resize the RecyclerView itself, so it can skip a full layout pass
        // when its contents update.
        mRecycler.setHasFixedSize(true);

        // setBackground exists only from API 16; older devices take the same drawable through
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            mRecycler.setBackground(getResources().getDrawable(R.drawable.bg_infos_gray));
        else
            mRecycler.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_infos_gray));

        tv_titlePage.setText("Ganhe pontos a cada resposta correta!");
        tv_titlePage.setVisibility(View.VISIBLE);

        // The request is asynchronous and carries the headers built from the activity, so the
        // callback runs after onCreateView has already returned the view.
        ServiceGenerator.retrofit().create(Quiz_API.class).GetAllQuiz(ServiceGenerator.getHeaders(getActivity())).enqueue(new Callback<List<Quiz>>() {
            @Override
            public void onResponse(Call<List<Quiz>> call, Response<List<Quiz>> response) {
                // The list is bound only for a successful HTTP status and when validarIsVisivel()
                // is true; otherwise the recycler stays empty.
                if(response.isSuccessful() && validarIsVisivel()) {
                    mList = response.body();
                    mAdapter = new QuizAdapter(getActivity(), mList);
                    mAdapter.setmAdapterOnClickListener(QuizFragment.this);
                    mRecycler.setAdapter(mAdapter);
                }

                // Runs for success and error statuses alike, and onFailure does the same, so the
                // spinner goes away whatever the outcome.
                HiddenProgressBar();
            }

            @Override
            public void onFailure(Call<List<Quiz>> call, Throwable t) {
                HiddenProgressBar();
            }
        });

        return mView;
    }

    @Override
    public void onAdapterOnClickListener(View view, int position) {
        // Reads the quiz from the adapter, whose list is replaced on refresh, rather than from
        // mList.
        Quiz quiz = mAdapter.getQuiz(position);
        // A quiz with Respondido set does nothing on click; any other quiz opens QuizActivity,
        // with the Quiz object passed as the "quiz" extra.
        if(!quiz.Respondido) {
            Intent it = new Intent(getActivity(), QuizActivity.class);
            it.putExtra("quiz", quiz);
            startActivityForResult(it, REQUEST_QUIZ);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a result other than RESULT_OK, leaves the list as it is.
        if (requestCode == REQUEST_QUIZ && resultCode == Activity.RESULT_OK) {
            ServiceGenerator.retrofit().create(Quiz_API.class).GetAllQuiz(ServiceGenerator.getHeaders(getActivity())).enqueue(new Callback<List<Quiz>>() {
                @Override
                public void onResponse(Call<List<Quiz>> call, Response<List<Quiz>> response) {
                    if (response.isSuccessful() && validarIsVisivel()) {
                        mList = response.body();
                        // Keeps the existing adapter and its click listener; notifyDataSetChanged
                        // then rebinds every row so that updated Respondido flags show.
                        mAdapter.mList = mList;
                        mAdapter.notifyDataSetChanged();
                    }
                    HiddenProgressBar();
                }

                @Override
                public void onFailure(Call<List<Quiz>> call, Throwable t) {
                    HiddenProgressBar();
                }
            });
        }
    }
}
