/*
 * Wraps OkHttp's and Retrofit's builders so one fluent chain configures the interceptors, the
 * converter and the base URL. build() joins them and routes every callback to the main thread.
 * createApiService is the ready-made chain that turns this into an APIService. The caller must set
 * baseUrl before build(), since Retrofit refuses to build without a base URL.
 */
package com.valrira.mpew.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import utils.AppConfig;

/**
 * Builds a Retrofit whose callbacks run on the main thread. The JVM system property
 * "mpew.api.url", when set, replaces any base URL given here.
 */
public class RetrofitBuilder {
    /**
     * Retrofit runs Callback methods on this executor. Posting them to the main Looper lets
     * HttpCallback subclasses touch views directly.
     */
    private static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    /**
     * Each RetrofitBuilder owns its own builders, so interceptors added to one never reach another
     * client.
     */
    private final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    private final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

    public RetrofitBuilder addLogInterceptor() {
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        // BASIC logs only the request and response lines with their size and timing, not headers
        // or bodies.
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        clientBuilder.addInterceptor(logInterceptor);
        return this;
    }

    /**
     * Application interceptors run in the order they are added.
     */
    public RetrofitBuilder addInterceptor(Interceptor interceptor) {
        clientBuilder.addInterceptor(interceptor);
        return this;
    }

    public RetrofitBuilder addConverterFactory(Converter.Factory factory) {
        retrofitBuilder.addConverterFactory(factory);
        return this;
    }

    public RetrofitBuilder baseUrl(String url) {
        retrofitBuilder.baseUrl(System.getProperty(AppConfig.API_URL_PROPERTY, url));
        return this;
    }

    public Retrofit build() {
        return retrofitBuilder.client(clientBuilder.build()).callbackExecutor(MAIN_THREAD).build();
    }

    /**
     * The API the base screens use: logging, the login token, Gson, the configured base URL.
     */
    public static APIService createApiService() {
        // Every call builds a new OkHttpClient and Retrofit, so callers that create it repeatedly
        // get separate connection pools.
        return new RetrofitBuilder()
                .addLogInterceptor()
                .addInterceptor(InterceptorHelper.getTokenInterceptor())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(AppConfig.getInstance().getApiUrl())
                .build()
                .create(APIService.class);
    }
}
