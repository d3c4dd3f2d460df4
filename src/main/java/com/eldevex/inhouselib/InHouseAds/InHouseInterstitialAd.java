/*
 * Fetches, stores and shows an in-house full-screen campaign for a single ad unit. LoadAd asks the
 * server for the campaign through Retrofit. On HTTP 200 the raw JSON is stored through CCampaign
 * and a background task downloads the campaign's data, after which the listener's OnAdLoaded runs
 * on the main thread. IsAdLoaded later checks the stored campaign and its file, and DisplayAd
 * opens FullPageCampaign for the same unit id. Callers are expected to call LoadAd, wait for
 * OnAdLoaded or a true IsAdLoaded, and only then call DisplayAd.
 */
package com.eldevex.inhouselib.InHouseAds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.eldevex.inhouselib.AppConfigs.AppConfig;
import com.eldevex.inhouselib.Classes.CCampaign;
import com.eldevex.inhouselib.Helpers.FileUtility;
import com.eldevex.inhouselib.Helpers.Utils;
import com.eldevex.inhouselib.R;
import com.eldevex.inhouselib.Retrofit.ApiClient;
import com.eldevex.inhouselib.Retrofit.ApiInterface;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InHouseInterstitialAd {
    private static final String TAG = "InHouseInterstitialAd";
    /**
     * The application context is used for file paths, request parameters and the download task, so
     * the background work does not hold the activity; _Activity is used only to open the ad
     * screen.
     */
    private Context _Context;
    private Activity _Activity;
    private String _AdUnitId;
    private CAdListener AdListener;

    public InHouseInterstitialAd(Activity activity, String _AdUnitId) {
        this._Activity     = activity;
        this._Context      = activity.getApplicationContext();
        this._AdUnitId     = _AdUnitId;
        this.AdListener    = null;
    }

    public void setAdListener(CAdListener adListener)
    {
        this.AdListener = adListener;
    }

    public void LoadAd()
    {
        // Fetch campaign from server
        GetCampaign_Server();
    }

    /**
     * Returns true only when a stored campaign exists for this unit id and its data file is on
     * disk. The file name is the unit id followed directly by the extension that
     * CCampaign.GetDataLinkExtension derives from the data link. Any exception on the way also
     * yields false.
     */
    public Boolean IsAdLoaded()
    {
        try
        {
            CCampaign campaign = CCampaign.GetCampaign_Offline(_Context, _AdUnitId);
            if(campaign != null)
            {
                // Check file exists with unit id and proper extension
                String campaignfileurl_local = AppConfig.GetAdDataPath(_Context) + _AdUnitId + CCampaign.GetDataLinkExtension(campaign._DataLink);
                if(FileUtility.IsFileExistsLocal(campaignfileurl_local))
                    return true;
                else
                    return false;
            }
            else
                return false;
        }
        catch (Exception ex)
        {
            return false;

        }
    }

    public void DisplayAd()
    {
        try
        {
            // DisplayAd does not check IsAdLoaded itself, and FullPageCampaign receives the unit
            // id under the "ADUNITID" extra. overridePendingTransition must come after
            // startActivity to apply to this transition.
            Intent intent = new Intent(_Context, FullPageCampaign.class);
            intent.putExtra("ADUNITID", _AdUnitId);
            _Activity.setFinishOnTouchOutside(false);
            _Activity.startActivity(intent);
            _Activity.overridePendingTransition(R.anim.zoomin, R.anim.fadeout);

        }
        catch (Exception ex)
        {

        }
    }

    public void destroy()
    {
        this.AdListener = null;
    }


    // GET FROM SERVER
    private void GetCampaign_Server() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getCampaign(
                "GetCampaign",
                _Context.getPackageName(),
                Utils.GetAppVersion(_Context),
                _AdUnitId
        );
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only exactly 200 counts as success. Any other code, including other 2xx codes,
                // goes to the NotAuthorized handler, which only logs, so the listener is never
                // told.
                if (response.code() == 200) {
                    ResponseHandler_GetCampaign_Server_Success(response);
                } else {
                    ResponseHandler_GetCampaign_Server_NotAuthorized();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ResponseHandler_GetCampaign_Server_Failure();
            }
        });
    }

    private void ResponseHandler_GetCampaign_Server_Success(Response<ResponseBody> response)
    {
        try
        {
            // The body can be read only once. The campaign is saved before the download starts
            // because the task receives nothing but the context and the unit id.
            String rawjsonstring = response.body().string();

            // SAVE CAMPAIGN TO LOCAL
            CCampaign.SaveCampaign_ToLocal(_Context, _AdUnitId, rawjsonstring);

            // DOWNLOAD DATA
            DownloadCampaignData();

        }
        catch (IOException | JsonSyntaxException io)
        {
            // A read or JSON failure ends like a network failure: it is logged, nothing is
            // downloaded and the listener is not called.
            ResponseHandler_GetCampaign_Server_Failure();
        }


    }

    private void ResponseHandler_GetCampaign_Server_NotAuthorized()
    {
        Log.e(TAG, "Error Download Ad");
    }
    private void ResponseHandler_GetCampaign_Server_Failure()
    {
        Log.e(TAG, "Error Download Ad");
    }

    // DOWNLOAD DATA
    private void DownloadCampaignData()
    {
        DownloadCampaignDataTask downloadcampaigndatatask = new DownloadCampaignDataTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From Honeycomb on, plain execute runs AsyncTasks one after another, so the thread
            // pool lets this download run alongside other tasks.
            downloadcampaigndatatask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, _Context,_AdUnitId);
        }
        else {
            downloadcampaigndatatask.execute(_Context,_AdUnitId);
        }
    }

    private class DownloadCampaignDataTask extends AsyncTask<Object, Object, Boolean>
    {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Object... values) {

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The listener is read when the task finishes, so a destroy() call during the download
            // suppresses the callback. The task always returns true, so this fires whenever the
            // download call returns without throwing.
            if(AdListener != null)
                AdListener.OnAdLoaded();

        }

        @Override
        protected Boolean doInBackground(Object... objects) {
            Context context = (Context)objects[0];
            String adunitid = (String)objects[1];

            CCampaign.DownloadAdData_FromServer(context, adunitid);
            return true;
        }
    }
}
