/*
 * Stand-in for the Google Mobile Ads SDK, which is not served: only the members this app calls.
 * No ad ever loads here.
 */
package com.google.android.gms.ads.initialization;

/** What initialization reports; the stand-in never reports. */
public interface InitializationStatus {
}
