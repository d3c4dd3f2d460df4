// Stand-in for the Google Mobile Ads SDK (not served by any registry here): only the members this
// app calls. No ad ever fills; see the README's "stubs/" section.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {
    /** The error code every load reports here: no ad was available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {}

    public static final class Builder {
        public Builder addTestDevice(String deviceId) { return this; }

        public Builder tagForChildDirectedTreatment(boolean childDirected) { return this; }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) { return this; }

        public AdRequest build() { return new AdRequest(); }
    }
}
