package com.eldevex.inhouselib.Retrofit;

import com.eldevex.inhouselib.AppConfigs.AppConfig;

import retrofit2.Retrofit;

/**
 * The in-house common service (app users, chat, question reports), under AppConfig.InHouseLib_Url.
 * Built on first use and reused.
 */
public class ApiClient_Common {

    public static final String CommonServiceURL = AppConfig.InHouseLib_Url + "api/InHouseCommon/";

    private static Retrofit retrofit = null;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = ApiClient.build(CommonServiceURL);
        }
        return retrofit;
    }
}
