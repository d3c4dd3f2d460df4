package com.eldevex.inhouselib.Retrofit;

import android.os.Handler;
import android.os.Looper;

import com.eldevex.inhouselib.AppConfigs.AppConfig;

import retrofit2.Retrofit;

/**
 * The in-house campaign service (GetCampaign), under AppConfig.InHouseLib_Url. Built on first use
 * and reused; callbacks run on the main thread.
 */
public class ApiClient {

    public static final String CampaignServiceURL = AppConfig.InHouseLib_Url + "api/InHouseCampaign/";

    private static Retrofit retrofit = null;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(CampaignServiceURL)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
