// Stand-in for the Google Mobile Ads SDK (not served by any registry here): the class the app
// names as the target of its network extras bundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {}
}
