/*
 * Callback base class whose OnAdLoaded does nothing unless it is overridden.
 */
package com.eldevex.inhouselib.InHouseAds;

public abstract class CAdListener {
    public void OnAdLoaded(){}
}
