/*
 * Stand-in for the Google Mobile Ads SDK, which is not served: only the members this app calls.
 * No ad ever loads here.
 */
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        /** Whether videos start muted. */
        public Builder b(boolean startMuted) {
            // The builder's flag is dropped here; the SDK's builder keeps it.
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
