// Stand-in for the Google Mobile Ads SDK (not served by any registry here): only the members this
// app calls. No ad ever fills; see the README's "stubs/" section.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(int errorCode) {}

    public void onAdClosed() {}
}
