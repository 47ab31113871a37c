/*
 * Builds the ApiService implementation from an OkHttp client, a lenient Gson converter and a base
 * URL chosen by the debug flag. Every request passes through a body-level logger and then a header
 * interceptor that attaches client details, the credentials from NetworkUtil and the data version
 * stored by ApiCallbacks.getUserDetail.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.util.NetworkUtil;

import com.fenvenor.heartsonline.util.Preferences;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiServiceFactory {

    /**
     * Defaults to the debug setup, so callers of the no-argument form reach port 8081.
     */
    public static ApiService createService() {
        return createService(true);
    }

    public static ApiService createService(boolean isDebug) {
        // BODY level logs request and response lines, headers and bodies.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        try {
            // Application interceptors run in the order added, so the logger sees each request
            // before addRequestHeaders adds its headers; each of the three timeouts is 60 seconds.
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(chain -> addRequestHeaders(chain))
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();

            // Lenient parsing lets Gson accept JSON slightly outside the strict grammar, such as
            // unquoted names, instead of failing the call.
            Gson gson = new GsonBuilder().setLenient().create();

            // The host comes from the server.host system property when it is set; only the port
            // differs between the debug and release URLs.
            String apiUrlDebug = "http://" + System.getProperty("server.host", "203.0.113.10") + ":8081";
            String apiUrlRelease = "http://" + System.getProperty("server.host", "203.0.113.10") + ":80";

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(isDebug ? apiUrlDebug : apiUrlRelease)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    // Answers are handled on the main thread, as Retrofit does on a device
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .client(httpClient)
                    .build();

            return retrofit.create(ApiService.class);
        } catch (Exception e) {
            Log.e("Exception:", e.getMessage());
        }
        // Returns null when building fails, so callers must check the result before calling an
        // endpoint.
        return null;
    }

    // Adds client, credential and data-version headers to every request
    private static Response addRequestHeaders(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        // addHeader appends rather than replaces, so a header of the same name already on the
        // request is sent twice; FORCE_NETWORK skips any HTTP cache.
        Request.Builder requestBuilder = request.newBuilder()
                .addHeader("Content-Type", "application/json;charset=UTF-8")
                .addHeader("platform", "Android")
                .addHeader("version", "1.9.11")
                .addHeader("username", NetworkUtil.getUsername())
                .addHeader("password", NetworkUtil.getPassword())
                .addHeader("language", Locale.getDefault().getLanguage())
                .addHeader("dataVersion", Preferences.getString(Preferences.Keys.DATA_VERSION))
                .cacheControl(CacheControl.FORCE_NETWORK);

        return chain.proceed(requestBuilder.build());
    }
}
