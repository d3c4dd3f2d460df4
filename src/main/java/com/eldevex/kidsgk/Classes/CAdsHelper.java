/*
 * Measures how long ago an ad was last shown, keeping separate timestamps for regular and in-house
 * interstitials. Each Set_ method stores the current epoch milliseconds in shared preferences
 * under its own key, and the matching GiveMe method returns the current time minus that stored
 * value.
 */
package com.eldevex.kidsgk.Classes;

import android.content.ContextWrapper;

import com.eldevex.kidsgk.Helpers.Shared_Pref;

import java.util.Calendar;

public class CAdsHelper
{
    public static Long GiveMeLast_InterstitialShown_Difference(ContextWrapper contextWrapper)
    {
        Calendar cal = Calendar.getInstance();
        Long CurrentTime = cal.getTimeInMillis();
        Long LastShown = Shared_Pref.Read_LongValue(contextWrapper, "LastShownAd", "Time");
        // Elapsed milliseconds, e.g. a stored 1000 and a current 121000 give 120000.
        return CurrentTime - LastShown;
    }

    public static void Set_Last_InterstitialShown(ContextWrapper contextWrapper)
    {
        Calendar cal = Calendar.getInstance();
        Shared_Pref.Write_LongValue(contextWrapper,"LastShownAd","Time",cal.getTimeInMillis());
    }

    public static Long GiveMeLast_InHouseInterstitialAdShown_Difference(ContextWrapper contextWrapper)
    {
        Calendar cal = Calendar.getInstance();
        Long CurrentTime = cal.getTimeInMillis();
        Long LastShown = Shared_Pref.Read_LongValue(contextWrapper, "LastShownInHouseAd", "Time");
        return CurrentTime - LastShown;
    }

    public static void Set_Last_InHouseInterstitialAdShown(ContextWrapper contextWrapper)
    {
        Calendar cal = Calendar.getInstance();
        Shared_Pref.Write_LongValue(contextWrapper,"LastShownInHouseAd","Time",cal.getTimeInMillis());
    }
}
