package com.eldevex.inhouselib.Helpers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

public class Utils {

    private static final AtomicInteger _NotificationId = new AtomicInteger((int) (System.currentTimeMillis() / 1000));

    public static Boolean CheckInternetExists(Context context) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr == null ? null : connMgr.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The versionCode as text, the form every in-house API call takes; "-1" when the package is
     * not found.
     */
    public static String GetAppVersion(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "-1";
        }
    }

    /**
     * A new notification id on every call.
     */
    public static int createUniqueID() {
        return _NotificationId.incrementAndGet();
    }

    /**
     * Readies text for a tracking link's query: each character is shifted up by its index plus
     * the text's length (the server text encoding, which the server shifts back down), then the
     * result is URL-encoded.
     */
    public static String ReadyString(String text) {
        StringBuilder shifted = new StringBuilder();
        int len = text.length();
        for (int i = 0; i < len; i++) {
            shifted.append((char) (text.charAt(i) + i + len));
        }
        try {
            return URLEncoder.encode(shifted.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return shifted.toString();
        }
    }
}
