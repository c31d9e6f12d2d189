/*
 * Stand-in for the Google Mobile Ads SDK, which is not served: only the members this app calls.
 * No ad ever loads here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner view that draws nothing: it takes no room and no ad ever loads into it. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
        // Unlike the SDK's AdView, it starts GONE.
        setVisibility(GONE);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
    }
}
