package com.jaltaren.loseweight.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltaren.loseweight.base.AppPreferences;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okio.BufferedSource;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The backend's API service; every call carries the saved token.
 */
public class ApiClient {

    public static final String BASE_URL = "http://app.example:8686/api/";

    private static final Gson GSON = new Gson();
    private static ApiService service;

    public static synchronized ApiService getInstance() {
        if (service == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            String token = AppPreferences.getInstance().getString(AppPreferences.KEY_TOKEN, "");
                            if (!TextUtils.isEmpty(token)) {
                                request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                            }
                            return chain.proceed(request);
                        }
                    })
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(GSON))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }

    /**
     * The server's error of a failed response: its body {"code":..,"message":..}, or the HTTP
     * status when the body holds none. The body stays readable, so a response can be parsed again.
     */
    public static APIError parseError(Response<?> response) {
        try {
            BufferedSource source = response.errorBody().source();
            source.request(Long.MAX_VALUE);
            APIError error = GSON.fromJson(source.buffer().clone().readUtf8(), APIError.class);
            if (error != null) {
                return error;
            }
        } catch (Exception ignored) {
            // no JSON body: the status stands for the error
        }
        return new APIError(response.code(), response.message());
    }
}
