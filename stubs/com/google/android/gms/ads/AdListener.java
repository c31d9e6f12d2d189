/*
 * Stand-in for the Google Mobile Ads SDK, which is not served: only the members this app calls.
 * No ad ever loads here.
 */
package com.google.android.gms.ads;

/** Ad events; the stand-in never sends any. f() is the close event, j() the loaded event. */
public class AdListener {
    public void f() {
    }

    public void j() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
