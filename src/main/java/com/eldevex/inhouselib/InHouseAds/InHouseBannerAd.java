/*
 * Fetches and caches a banner campaign for one ad unit. LoadAd sends an asynchronous GetCampaign
 * request with the package name, app version and ad unit id. On HTTP 200 the body is saved with
 * CCampaign.SaveCampaign_ToLocal, and an AsyncTask downloads the ad data and then calls the
 * listener's OnAdLoaded. Other status codes and network failures are only logged, so the listener
 * is not called. IsAdLoaded reads the saved campaign and reports whether its data file is on disk.
 */
package com.eldevex.inhouselib.InHouseAds;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.eldevex.inhouselib.AppConfigs.AppConfig;
import com.eldevex.inhouselib.Classes.CCampaign;
import com.eldevex.inhouselib.Helpers.FileUtility;
import com.eldevex.inhouselib.Helpers.Utils;
import com.eldevex.inhouselib.Retrofit.ApiClient;
import com.eldevex.inhouselib.Retrofit.ApiInterface;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class InHouseBannerAd {
    private static final String TAG = "InHouseBannerAd";

    private Context _Context = null;
    private Activity _Activity = null;
    private String _AdUnitId = null;
    private CAdListener AdListener;

    public InHouseBannerAd(Activity _Activity, String _AdUnitId) {
        super();
        this._Activity = _Activity;
        // The application context supplies the package name, app version and file paths.
        this._Context = _Activity.getApplicationContext();
        this._AdUnitId = _AdUnitId;
        AdListener = null;
    }

    public void setAdListener(CAdListener AdListener) {this.AdListener = AdListener;}

    public void LoadAd() {
        GetCampaign_Server();
    }

    /**
     * True only when a saved campaign exists and its data file exists at ad data path + ad unit id
     * + link extension. Any exception gives false.
     */
    public Boolean IsAdLoaded() {
        try {
            CCampaign _Campaign = CCampaign.GetCampaign_Offline(_Context, _AdUnitId);
            if (_Campaign != null){
                String DataFileExtension = CCampaign.GetDataLinkExtension(_Campaign._DataLink);
                if(FileUtility.IsFileExistsLocal(AppConfig.GetAdDataPath(_Context) + _AdUnitId + DataFileExtension))
                    return true;
                else
                    return false;
            }
            else {
                return false;
            }
        }catch (Exception ex) {
            return false;
        }
    }

    /**
     * Clearing the listener stops a later onPostExecute from calling back.
     */
    public void destroy() {
        AdListener = null;
    }

    private void GetCampaign_Server() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getCampaign("GetCampaign", _Context.getPackageName(), Utils.GetAppVersion(_Context), _AdUnitId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only exactly 200 counts as success. Any other code, for example 204 or 401, goes
                // to the not-authorized handler.
                if(response.code() == 200) {
                    ResponseHandler_GetCampaign_Server_Success(response);
                }
                else {
                    ResponseHandler_GetCampaign_Server_NotAuthorized();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ResponseHandler_GetCampaign_Server_Failure();
            }
        });
    }

    private void ResponseHandler_GetCampaign_Server_Success(Response<ResponseBody> _Response){
        try {
            // The campaign body is saved before the data download starts. If reading the body
            // throws IOException, the stack trace is printed and no download starts.
            String _Data = _Response.body().string();
            CCampaign.SaveCampaign_ToLocal(_Context, _AdUnitId, _Data);
            DownloadCampaignData();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void ResponseHandler_GetCampaign_Server_NotAuthorized() {
        Log.e(TAG , "Error Download Ad");
    }

    private void ResponseHandler_GetCampaign_Server_Failure() {
        Log.e(TAG , "Error Download Ad");
    }

    private void DownloadCampaignData() {
        DownloadCampaignDataTask _DownloadCampaignDataTask = new DownloadCampaignDataTask();
        // From API 11, execute runs AsyncTasks one at a time. THREAD_POOL_EXECUTOR lets this
        // download run alongside other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            _DownloadCampaignDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, _Context, _AdUnitId);
        }
        else {
            _DownloadCampaignDataTask.execute(_Context, _AdUnitId);
        }
    }

    private class DownloadCampaignDataTask extends AsyncTask<Object, Object, Boolean> {
        protected void onPreExecute() {}

        /**
         * params must be the context and the ad unit id, in that order, as passed in
         * DownloadCampaignData. The result is always true.
         */
        protected Boolean doInBackground(Object... params) {
            CCampaign.DownloadAdData_FromServer((Context)params[0], (String)params[1]);
            return true;
        }

        protected void onProgressUpdate(Object... values) {}

        /**
         * Runs on the main thread, and calls OnAdLoaded whatever the download did. The display
         * side re-checks availability with IsAdLoaded.
         */
        protected void onPostExecute(Boolean result) {
            if(AdListener != null)
            {
                AdListener.OnAdLoaded();
            }
        }
    }
}
