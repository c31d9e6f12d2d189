/*
 * Stand-in for the Google Mobile Ads SDK, which is not served: only the members this app calls.
 * No ad ever loads here.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private MobileAds() {
    }

    /** Nothing to start, and the listener is never called, as callers do not wait for it. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
