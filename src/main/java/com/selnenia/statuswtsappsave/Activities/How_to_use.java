/*
 * Help screen with a back button and ads: onCreate inflates the layout, creates an interstitial
 * with the configured unit id and loads an adaptive banner sized to the screen width into
 * ad_view_container. The on-screen back button and the system back key both go through
 * onBackPressed, which calls interstitialAd.i() when interstitialAd.b() is true and otherwise
 * finishes at once. An AdListener whose f() finishes the activity is then installed, so on the i()
 * path finishing is left to that f().
 */
package com.selnenia.statuswtsappsave.Activities;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.selnenia.statuswtsappsave.R;

public class How_to_use extends AppCompatActivity implements View.OnClickListener {

    ImageView backButton;
    /**
     * Created in initAds; no load request is issued on it in this class, and onBackPressed decides
     * between i() and finish() from its b() result.
     */
    InterstitialAd interstitialAd;
    private AdView bannerAd;
    private FrameLayout adContainer;

    /**
     * Automatic Calculation Adaptive Banner Ad Size
     *
     * @return AdSize
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float densityDpi = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;

        // Converts the pixel width to density-independent units, truncating; for example 1080 px
        // at density 3.0 gives 360, and 1440 px at 3.5 gives 411.
        int adWidth = (int) (adWidthPixels / densityDpi);
        return AdSize.a(this, adWidth);
    }

    /**
     * Must run after setContentView, because setupBannerAd looks up ad_view_container in the
     * inflated layout.
     */
    private void initAds() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.intrestialAd));
        setupBannerAd();
    }

    private void setupBackButton() {
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
    }

    private void setupBannerAd() {

            // The completion callback is empty and the banner request below is issued straight
            // away rather than waiting for it.
            MobileAds.initialize(How_to_use.this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            adContainer = findViewById(R.id.ad_view_container);
            bannerAd = new AdView(this);
            bannerAd.setAdUnitId(getString(R.string.bannerAd));
            // The AdView is attached to the container before its size is set and its load starts.
            adContainer.addView(bannerAd);
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.c(getResources().getString(R.string.zegar_device));
            builder.c("YOUR_TEST_DEVICE_ID");
            AdRequest adRequest = builder.build();
            // Determine the screen width to use for the ad width.
            AdSize adSize = createAdSize();

            // Set the ad size on the AdView.
            bannerAd.setAdSize(adSize);

            // Start loading the banner ad.
            bannerAd.loadAd(adRequest);

    }

    @Override
    public void onBackPressed() {
        if (interstitialAd.b()) {
            interstitialAd.i();
        } else {
            finish();
        }
        // Installed on every back press, after the branch has already run, so it replaces any
        // listener set by an earlier press.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void f() {
                super.f();
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.back_btn) {
            // Routes the on-screen button through the same path as the system back key.
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, since initAds and setupBackButton both find views by id.
        setContentView(R.layout.activity_how_to_use);
        initAds();
        setupBackButton();
    }

}
