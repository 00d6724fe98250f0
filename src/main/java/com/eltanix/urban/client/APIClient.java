/*
 * Builds a Retrofit instance for the API with Gson conversion, so callers create their interface
 * from it and receive every response on the main thread, where they may change views directly.
 */
package com.eltanix.urban.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    /**
     * The system property "urban.api.url" replaces APIItems.BASE_URL when set. Callbacks are posted
     * to the main thread.
     */
    public static Retrofit getRetrofit(Context context) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // A new Retrofit is built on each call, and Retrofit throws here if the chosen base URL
        // does not end with a slash.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("urban.api.url", APIItems.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
    }
}
