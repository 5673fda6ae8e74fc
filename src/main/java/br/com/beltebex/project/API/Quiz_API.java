package br.com.beltebex.project.API;

import br.com.beltebex.project.Classes.Quiz;
import br.com.beltebex.project.POJO.Resposta;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface Quiz_API {
    @GET("quizzes")
    Call<List<Quiz>> GetAllQuiz(@HeaderMap Map<String, String> headers);

    @GET("quizzes/{id}")
    Call<Quiz> GetById(@HeaderMap Map<String, String> headers, @Path("id") String quizId);

    @POST("answers")
    Call<Void> Answers(@HeaderMap Map<String, String> headers, @Body Resposta resposta);
}
