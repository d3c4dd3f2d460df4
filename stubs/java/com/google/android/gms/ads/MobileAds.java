// Stand-in for the Google Mobile Ads SDK (not served by any registry here): only the members this
// app calls. Initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context, String applicationCode) {}
}
