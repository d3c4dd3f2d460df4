/*
 * Sends two fire-and-forget reports to the service through a Retrofit client: one registers the
 * app user and one records app usage. Each sends an action name, the package name, the app
 * version, gcmId and appid. Responses and failures are both ignored, so callers never learn
 * whether a report arrived.
 */
package com.eldevex.inhouselib.Classes;

import android.content.Context;

import com.eldevex.inhouselib.Helpers.Utils;
import com.eldevex.inhouselib.Retrofit.ApiClient_Common;
import com.eldevex.inhouselib.Retrofit.ApiInterface;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CAppUser {

    public  static void RegisterAppUser(String gcmId, String appid, Context ctx)
    {
        ApiInterface apiService =
                ApiClient_Common.getClient().create(ApiInterface.class);

        String packageName = ctx.getPackageName();
        String versionCode = Utils.GetAppVersion(ctx);

        // The first argument is the action name, which is all that tells the two requests apart
        // besides the interface method.
        Call<ResponseBody> call = apiService.registerAppUser("RegisterAppUser", packageName, versionCode, gcmId, appid);
        // enqueue runs the request asynchronously, so this method returns before any response
        // arrives.
        call.enqueue(new Callback<ResponseBody>() {
          @Override
          public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

          }

          @Override
          public void onFailure(Call<ResponseBody> call, Throwable t) {

          }
        });
    }

    public static void RecordAppUsage(String gcmId, String appid, Context ctx)
    {
      ApiInterface apiService =
              ApiClient_Common.getClient().create(ApiInterface.class);

        String packageName = ctx.getPackageName();
         String versionCode = Utils.GetAppVersion(ctx);

        // Same payload as RegisterAppUser, differing only in action name and interface method.
        Call<ResponseBody> call = apiService.recordAppUsage("RecordAppUsage", packageName, versionCode, gcmId, appid);
        call.enqueue(new Callback<ResponseBody>() {
          @Override
          public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
          }

          @Override
          public void onFailure(Call<ResponseBody> call, Throwable t) {

          }
        });
    }

}
