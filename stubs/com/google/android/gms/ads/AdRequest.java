/*
 * Stand-in for the Google Mobile Ads SDK, which is not served: only the members this app calls.
 * No ad ever loads here.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /** Adds a test device id; no request is ever sent. */
        public Builder c(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
