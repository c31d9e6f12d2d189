/*
 * Stand-in for the Google Mobile Ads SDK, which is not served: only the members this app calls.
 * No ad ever loads here.
 */
package com.google.android.gms.ads;

/** Controls a native ad's video; a() tells whether the ad has one. */
public abstract class VideoController {
    public abstract boolean a();

    public abstract void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    public abstract static class VideoLifecycleCallbacks {
        /** The video has ended. */
        public void a() {
        }
    }
}
