package com.eldevex.kidsgk.Retrofit;

import com.eldevex.kidsgk.AppConfigs.AppConfig;

import retrofit2.Retrofit;

/**
 * The quiz service at AppConfig.ServiceURL. Built on first use and reused.
 */
public class ApiClient {

    private static Retrofit retrofit = null;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = com.eldevex.inhouselib.Retrofit.ApiClient.build(AppConfig.ServiceURL);
        }
        return retrofit;
    }
}
