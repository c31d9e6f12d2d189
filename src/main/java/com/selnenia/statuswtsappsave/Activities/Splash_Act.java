/*
 * Launch screen that resets three long-press preferences to false, restarts
 * FileSystemObserverService only when the notification preference is on, and starts loading an
 * interstitial. Each onResume posts a 5000 ms timeout that calls interstitialAd.i() if b() is
 * true, or otherwise opens MainActivity, while a background thread fills the progress bar. The ad
 * listener's callbacks also open MainActivity and finish the splash. All of this shares one
 * SplashState, whose navigated flag makes sure MainActivity is started once however many of these
 * paths fire. onStop removes the pending timeout.
 */
package com.selnenia.statuswtsappsave.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.selnenia.statuswtsappsave.MainActivity;
import com.selnenia.statuswtsappsave.R;
import com.selnenia.statuswtsappsave.Service.FileSystemObserverService;
import com.selnenia.statuswtsappsave.utils.PrefsManager;

public class Splash_Act extends AppCompatActivity {
    /**
     * Created in onCreate; the UI callbacks, the timeout and the progress thread all read and
     * write this one instance.
     */
    SplashState state;


    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        state.interstitialAd.loadAd(adRequest);

    }


    /**
     * Left empty so the back key cannot close the splash before it hands off to MainActivity.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the window is created.
        setTheme(R.style.launcher_Setting);
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_);
        state = new SplashState();
        // These three preferences are cleared on every launch, so no long-press state survives
        // from a previous session.
        PrefsManager.getInstance().putBoolean(getResources().getString(R.string.long_pressd_images_pref), false, this);
        PrefsManager.getInstance().putBoolean(getResources().getString(R.string.long_pressd_videos_pref), false, this);
        PrefsManager.getInstance().putBoolean(getResources().getString(R.string.long_pressd_gallery_pref), false, this);
        state.progressBar = (ProgressBar) findViewById(R.id.progrezzbars);
        state.interstitialAd = new InterstitialAd(this);
        state.interstitialAd.setAdUnitId(getResources().getString(R.string.intrestialAd));
        // Loading starts in onCreate, well before the timeout checks b() five seconds after
        // onResume.
        loadInterstitialAd();
        state.handler = new Handler();
        state.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void f() {
                super.f();
                // Guards against a second MainActivity when the timeout has already navigated.
                if (!state.navigated) {
                    startActivity(new Intent(Splash_Act.this, MainActivity.class));
                }

                Splash_Act.this.state.navigated=true;
                finish();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // On load failure navigation happens at once, and navigated keeps the timeout
                // from starting MainActivity a second time.
                if (!state.navigated) {
                    startActivity(new Intent(Splash_Act.this, MainActivity.class));
                }
                state.navigated = true;
                finish();
            }

            // When the ad calls j(), the pending timeout is cancelled so it cannot also run, and
            // i() is called directly.
            @Override
            public void j() {
                super.j();

                try {
                    state.handler.removeCallbacks(state.timeoutRunnable);
                } catch (Exception e) {
                }
                state.interstitialAd.i();
            }
        });
        // Built here but only scheduled in onResume; it either calls i() or navigates, and then
        // installs the close listener described below.
        state.timeoutRunnable = new Runnable() {

            public void run() {
                if (state.interstitialAd.b()) {
                    state.interstitialAd.i();

                } else {
                    // Skipped if a listener callback already started MainActivity; finish still
                    // runs either way.
                    if (!state.navigated) {
                        startActivity(new Intent(Splash_Act.this, MainActivity.class));
                        state.navigated = true;
                    }
                    finish();
                }
                // Replaces the earlier listener; this one navigates on close and finishes
                // the splash.
                state.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void f() {
                        super.f();
                        if (!state.navigated) {
                            startActivity(new Intent(Splash_Act.this, MainActivity.class));
                            state.navigated = true;
                        }
                        finish();
                    }
                });
            }
        };


    }

    public class SplashState {
        Handler handler;
        Runnable timeoutRunnable;
        ProgressBar progressBar;
        InterstitialAd interstitialAd;
        /**
         * Delay in milliseconds used by onResume when posting timeoutRunnable.
         */
        private int delayMillis = 5000;
        int progress = 0;
        /**
         * Becomes true after the first MainActivity start, from whichever path gets there first,
         * and is never reset.
         */
        Boolean navigated = false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Stopping first and then starting only when the preference is true leaves the service
            // running only if notifications are enabled.
            stopService(new Intent(this, FileSystemObserverService.class));
        } catch (Exception e) {

        }
        if (PrefsManager.getInstance().getBoolean(getResources().getString(R.string.show_notification_pref), false, this)) {
            ContextCompat.startForegroundService(getApplicationContext(), new Intent(this, FileSystemObserverService.class));
        }

        // Posted on each resume; onStop removes it, so returning to the splash schedules a new
        // five-second timeout.
        state.handler.postDelayed(state.timeoutRunnable, state.delayMillis);
        // Bar timing: 1000 ms delay, then 100 steps of 60 ms (about 6 s), so the bar reaches 100
        // roughly 7 s after resume, after the 5 s timeout has fired.
        state.progress = 0;
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (state.progress < 100) {
                            state.progress += 1;
                            // Views may only change on the main thread, so each step is posted to
                            // the main-thread handler; the posted code reads state.progress when
                            // it runs, so it may show a later value than the one just set.
                            state.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    state.progressBar.setProgress(state.progress);
                                }
                            });
                            try {
                                Thread.sleep(60);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        }, 1000);

    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            // Cancels the timeout while the splash is not visible; onResume posts it again.
            state.handler.removeCallbacks(state.timeoutRunnable);
        } catch (Exception e) {

        }
        try {
            state.handler.removeCallbacks(null);
        } catch (Exception e) {

        }

    }
}
