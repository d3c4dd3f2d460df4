/*
 * Caches ad campaign metadata as one JSON file per ad unit and downloads the campaign's media
 * file. SaveCampaign_ToLocal writes the JSON to the ad path as adUnitId plus ".json", and
 * GetCampaign_Offline reads and parses it back. DownloadAdData_FromServer takes _DataLink from
 * that cached campaign and saves the file in the data folder under adUnitId plus the link's
 * extension. IsCampaignDownloaded checks for that same file, so a campaign must be saved before
 * its media can be downloaded or detected.
 */
package com.eldevex.inhouselib.Classes;

import android.content.Context;
import android.util.Log;

import com.eldevex.inhouselib.AppConfigs.AppConfig;
import com.eldevex.inhouselib.Helpers.FileUtility;
import com.eldevex.inhouselib.Helpers.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CCampaign {

  private static final String TAG = "CCampaign";

  public int _CampaignId;
  public String _Link;
  public String _DataLink;
  public String _AdUnitId;

  /// <summary>
  /// Save Campaign to Local
  /// </summary>
  public static void SaveCampaign_ToLocal(Context context, String adUnitId, String jAdData) {
    try {
      // Failures are only logged, so the caller cannot tell whether the save worked.
      FileUtility.WriteToFileLocal(AppConfig.GetAdPath(context), adUnitId + ".json", jAdData);

    } catch (Exception ex) {
      Log.e(TAG, "Error Saving Ad to Cache");
    }
  }

  /// <summary>
  /// Download and Save Ad data to Local
  /// </summary>
  public static void DownloadAdData_FromServer(Context context, String adUnitId) {
    try {

      if (Utils.CheckInternetExists(context)) {
        FileUtility.CreateFolder(AppConfig.GetAdDataPath(context));

        // Null when no campaign JSON is cached; the field access below then throws and the catch
        // logs it without downloading.
        CCampaign cCampaign = GetCampaign_Offline(context, adUnitId);

        // For adUnitId "banner1" and a link ending in "img.png" this gives the data path followed
        // by "banner1.png".
        String adDataCachePath = AppConfig.GetAdDataPath(context) + adUnitId + GetDataLinkExtension(cCampaign._DataLink);

        FileUtility.DownloadFile(cCampaign._DataLink, adDataCachePath, context);
      }

    } catch (Exception ex) {
      Log.e(TAG, "Error Download Ad Data ");
    }
  }

  public static CCampaign GetCampaign_Offline(Context context, String adUnitId) {
    CCampaign cCampaign = null;
    try {

      if (FileUtility.IsFileExistsLocal(AppConfig.GetAdPath(context) + adUnitId + ".json")) {
        String jCampaign = FileUtility.ReadFileLocal(AppConfig.GetAdPath(context) + adUnitId + ".json");
        // Returns null for a missing file, a read failure or JSON that does not parse.
        cCampaign = Convert_JsonString_to_CCampaign(jCampaign, adUnitId);
      }

    } catch (Exception ex) {
    }

    return cCampaign;
  }

  private static CCampaign Convert_JsonString_to_CCampaign(String jData, String adUnitId) {
    CCampaign cCampaign = null;
    try {

      // Turns JSON null values into "-" before parsing: {"_Link": null} becomes {"_Link":"-"},
      // while a null _CampaignId becomes "-" and makes getInt fail.
      jData = jData.replaceAll(":\\s*null(?=\\s*[,}])", ":\"-\"");
      JSONObject jObj = new JSONObject(jData);
      cCampaign = Convert_JsonObj_to_CCampaign(jObj, adUnitId);

    } catch (JSONException e) {
    }

    return cCampaign;
  }

  private static CCampaign Convert_JsonObj_to_CCampaign(JSONObject jData, String adUnitId) {
    CCampaign cCampaign = new CCampaign();
    try {
      // Any missing key or non-numeric id makes the whole result null.
      cCampaign._CampaignId = jData.getInt("_CampaignId");
      cCampaign._DataLink = jData.getString("_DataLink");
      cCampaign._Link = jData.getString("_Link");
      cCampaign._AdUnitId = adUnitId;

    } catch (JSONException e) {
      cCampaign = null;
    }
    return cCampaign;
  }

  public static Boolean IsImageCampaign(CCampaign c) {
    // The suffix check is case-sensitive, so a link ending in ".PNG" is not counted as an image.
    if (c._DataLink.endsWith(".png") || c._DataLink.endsWith(".jpg") || c._DataLink.endsWith(".jpeg") || c._DataLink.endsWith(".gif") || c._DataLink.endsWith(".bmp")) {
      return true;
    } else {
      return false;
    }

  }

  public static String GetDataLinkExtension(String datalink) {
    // Returns the text from the last dot, dot included: "x/clip.mp4" gives ".mp4"; with no dot,
    // lastIndexOf returns -1 and substring throws.
    return datalink.substring(datalink.lastIndexOf("."));
  }

  /**
   * An instance method, but it reads no instance fields.
   */
  public Boolean IsCampaignDownloaded(Context context, String adUnitId) {

    Boolean IsAvail = false;
    try {

      CCampaign cCampaign = GetCampaign_Offline(context, adUnitId);

      if (cCampaign == null) {
        IsAvail = false;
        return IsAvail;
      }
      // Builds the same path as DownloadAdData_FromServer; both must change together.
      IsAvail = FileUtility.IsFileExistsLocal(AppConfig.GetAdDataPath(context) + adUnitId + GetDataLinkExtension(cCampaign._DataLink));

    } catch (Exception ex) {
      IsAvail = false;
    }

    return IsAvail;
  }

}
