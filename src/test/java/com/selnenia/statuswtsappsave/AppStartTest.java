/*
 * Drives Splash_Act from start to the launch of MainActivity. It checks that the three long-press
 * selection flags are reset and that back doesn't close the splash. It also checks that progress
 * moves before anything is started, and that exactly one MainActivity start follows, which then
 * shows three tabs.
 */
package com.selnenia.statuswtsappsave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import com.google.android.material.tabs.TabLayout;
import com.selnenia.statuswtsappsave.Activities.Splash_Act;
import com.selnenia.statuswtsappsave.utils.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static final String[] FLAGS = {"long_pressd_images_pref", "long_pressd_videos_pref", "long_pressd_gallery_pref"};

    @Test
    public void splashClearsSelectionShowsProgressThenOpensMainActivityWithItsTabsOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (String flag : FLAGS) {
            // Set to true first so that a reset to false is visible.
            PrefsManager.getInstance().putBoolean(flag, true, app);
        }
        Splash_Act splash = Robolectric.buildActivity(Splash_Act.class).setup().get();
        for (String flag : FLAGS) {
            // With true as the default an absent key would also fail, so passing proves that false
            // was written.
            assertFalse(flag, PrefsManager.getInstance().getBoolean(flag, true, app));
        }
        splash.onBackPressed();
        // The splash stays open when back is pressed while it loads.
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.<ProgressBar>findViewById(R.id.progrezzbars).getProgress() > 0);
        // After about 1.3 seconds progress has begun, but no activity has been launched yet.
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A second read returns null, so MainActivity was started only once.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());

        // The captured intent drives MainActivity, as the real launch would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.tablayout);
        assertEquals(3, tabs.getTabCount());
    }
}
