package com.eldevex.inhouselib.Retrofit;

import android.os.Handler;
import android.os.Looper;

import com.eldevex.inhouselib.AppConfigs.AppConfig;

import retrofit2.Retrofit;

/**
 * The in-house campaign service (GetCampaign), under AppConfig.InHouseLib_Url. Built on first use
 * and reused.
 */
public class ApiClient {

    public static final String CampaignServiceURL = AppConfig.InHouseLib_Url + "api/InHouseCampaign/";

    private static Retrofit retrofit = null;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = build(CampaignServiceURL);
        }
        return retrofit;
    }

    /**
     * A Retrofit for one service whose callbacks run on the main thread, where every caller
     * touches its views. Every call reads its body as a plain ResponseBody, so no converter is
     * added.
     */
    public static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
