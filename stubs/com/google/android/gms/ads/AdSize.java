/*
 * Stand-in for the Google Mobile Ads SDK, which is not served: only the members this app calls.
 * No ad ever loads here.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** The adaptive banner size for a width in dp. */
    public static AdSize a(Context context, int widthDp) {
        return new AdSize();
    }
}
