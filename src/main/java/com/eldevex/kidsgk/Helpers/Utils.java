/*
 * Gathers small app helpers: a network check, device id and version lookups, a stream copier, a
 * character-shifting string decoder, and getter/setter pairs that go through Shared_Pref for the
 * last-read item per category and language, the background-audio status and a stored token. The
 * two methods of each pair build the same preferences file and key, so they must change together.
 */
package com.eldevex.kidsgk.Helpers;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.eldevex.kidsgk.R;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    /**
     * True only when the system reports an active network that is connected; a missing
     * ConnectivityManager, no active network or any exception gives false.
     */
    public static Boolean CheckInternetExists(Context context) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected())
                    return true;
                else
                    return false;
            } else
                return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static int GiveMeLastReadItem(ContextWrapper cont, int CategoryId, int LanguageId) {
        // Key example: category 3 in language 1 gives "Cat_3_1". A never-set key reads as 0.
        return Shared_Pref.Read_IntegerValue(cont, "LastItem", "Cat_" + CategoryId + "_" + LanguageId);
    }

    /**
     * Uses the same "LastItem" file and "Cat_<category>_<language>" key as GiveMeLastReadItem, so
     * the value written here is what that method reads back.
     */
    public static void Set_LastReadItem(ContextWrapper cont, int CategoryId, int LanguageId, int ItemIndex) {
        Shared_Pref.Write_IntegerValue(cont, "LastItem", "Cat_" + CategoryId + "_" + LanguageId, ItemIndex);
    }

    /**
     * A status that was never set reads as 1 until Set_LastBackAudioStatus stores another value.
     */
    public static int GiveMeLastBackAudioStatus(ContextWrapper cont) {
        return Shared_Pref.Read_IntegerValue_Default1(cont, "Pref", "BackAudioStatus");
    }

    public static void Set_LastBackAudioStatus(ContextWrapper cont, int Status) {
        Shared_Pref.Write_IntegerValue(cont, "Pref", "BackAudioStatus", Status);
    }

    public static String GetUDC(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * cont must be a ContextWrapper such as an Activity or Application; the cast runs before
     * Shared_Pref's try block, so any other Context throws ClassCastException to the caller.
     */
    public static String GiveMeFireBaseToken(Context cont) {
        return Shared_Pref.Read_StringValue((ContextWrapper) cont, "Pref", R.string.Token);
    }

    public static void Set_FireBaseToken(Context cont, String Token) {
        Shared_Pref.Write_StringValue((ContextWrapper) cont, "Pref", R.string.Token, Token);
    }

    public static String Read(String strCode) {
        String strMsg = "";
        int len = strCode.length();
        for (int i = 0; i < len; i++) {
            // Each character is lowered by its index plus the string's length; for a 4-character
            // input, the character at index 2 drops by 6 code units.
            strMsg = strMsg + (char) (strCode.charAt(i) - i - len);
        }
        return strMsg;
    }

    /**
     * Neither stream is closed here; the caller owns both. An error stops the copy and is thrown
     * on, so the caller can tell a partial copy from a whole one.
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            for (; ; ) {
                int count = is.read(bytes, 0, buffer_size);
                // read returns -1 only at end of stream, so the loop stops there; shorter counts
                // are written as they arrive.
                if (count == -1)
                    break;
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
            throw new IllegalStateException("Stream copy failed", ex);
        }
    }

    public static String GetAppVersion(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "-1";
        }
    }
}
