/*
 * Builds the Retrofit client for the backend, publishes it through RetrofitProvider and exposes an
 * ApiService proxy created from it. Replies are parsed into model objects with Gson.
 */
package app.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    public ApiService apiService;
    public ApiClient(Context context) {
        // read but not used further
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder().build();
        Gson gson = new Gson();
        GsonConverterFactory gsonFactory = GsonConverterFactory.create(gson);
        // callbacks run on the main thread, as on Android, also where the VM is not Dalvik
        Executor callbackExecutor = new Handler(Looper.getMainLooper())::post;
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://203.0.113.10:3002/").client(client).addConverterFactory(gsonFactory).callbackExecutor(callbackExecutor).build();
        // The instance is stored statically so other code can reach it, and each new ApiClient
        // replaces the stored one.
        RetrofitProvider.retrofit = retrofit;

        // The proxy turns each annotated ApiService method into a request against the base URL set
        // above.
        apiService = retrofit.create(ApiService.class);
    }
}
