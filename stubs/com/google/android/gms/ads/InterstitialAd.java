/*
 * Stand-in for the Google Mobile Ads SDK, which is not served: only the members this app calls.
 * No ad ever loads here.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never loads: b() (is it loaded) is always false and i() shows nothing. */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** The listener is never called: no ad arrives, so none opens or closes. */
    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean b() {
        return false;
    }

    public void i() {
    }
}
