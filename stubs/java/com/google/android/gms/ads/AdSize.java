// Stand-in for the Google Mobile Ads SDK (not served by any registry here): only the members this
// app calls. See the README's "stubs/" section.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {}
}
