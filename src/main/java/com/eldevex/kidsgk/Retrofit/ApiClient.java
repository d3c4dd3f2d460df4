package com.eldevex.kidsgk.Retrofit;

import android.os.Handler;
import android.os.Looper;

import com.eldevex.kidsgk.AppConfigs.AppConfig;

import retrofit2.Retrofit;

/**
 * The quiz service at AppConfig.ServiceURL. Built on first use and reused; callbacks run on the
 * main thread. Every ApiInterface call reads its body as a plain ResponseBody, so no converter is
 * added.
 */
public class ApiClient {

    private static Retrofit retrofit = null;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppConfig.ServiceURL)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
