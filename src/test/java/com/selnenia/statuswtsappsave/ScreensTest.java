/*
 * Drives the screens and switches around the main screen: the More tab's notification switch with
 * the service starts and stops it causes, the privacy policy and how-to-use screens, and leaving
 * the main screen. Most tests build on the main screen that start() sets up. They read started and
 * stopped services and activities from Robolectric's queues, and each read takes the oldest entry
 * off its queue.
 */
package com.selnenia.statuswtsappsave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.selnenia.statuswtsappsave.Activities.How_to_use;
import com.selnenia.statuswtsappsave.Activities.Privacy_policy;
import com.selnenia.statuswtsappsave.Activities.Splash_Act;
import com.selnenia.statuswtsappsave.Service.FileSystemObserverService;
import com.selnenia.statuswtsappsave.images.MoreFragment;
import com.selnenia.statuswtsappsave.utils.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ScreensTest extends MainScreenHarness {

    /**
     * Pops the oldest service intent the app started (true) or stopped (false), or null if none is
     * queued; each call consumes one entry, so a later call sees only newer ones.
     */
    private static Intent nextService(boolean started) {
        Application app = RuntimeEnvironment.getApplication();
        return started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService();
    }

    @Test
    public void moreTabSwitchesTheNotificationServiceAndTheNextStartFollowsIt() {
        start();
        selectTab(2);
        CompoundButton notify = fragment(MoreFragment.class).getView().findViewById(R.id.notification_switch);
        assertFalse(notify.isChecked());
        notify.performClick();
        // The default passed is the opposite of the value asserted, so the check passes only if a
        // value was actually stored; the same holds for the reads below.
        assertTrue(PrefsManager.getInstance().getBoolean("show_notification_pref", false, main));
        assertEquals(FileSystemObserverService.class.getName(), nextService(true).getComponent().getClassName());

        notify.performClick();
        assertFalse(PrefsManager.getInstance().getBoolean("show_notification_pref", true, main));
        assertEquals(FileSystemObserverService.class.getName(), nextService(false).getComponent().getClassName());
        // With the switch off, launching the splash screen starts no service.
        Robolectric.buildActivity(Splash_Act.class).setup();
        assertNull(nextService(true));

        notify.performClick();
        // Drains the start caused by turning the switch back on, so the next start read comes from
        // the splash screen alone.
        nextService(true);
        Robolectric.buildActivity(Splash_Act.class).setup();
        assertEquals(FileSystemObserverService.class.getName(), nextService(true).getComponent().getClassName());

        fragment(MoreFragment.class).getView().findViewById(R.id.privacy_policy).performClick();
        assertEquals(Privacy_policy.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyPolicyGoesBackOrToHowToUse() {
        Privacy_policy policy = Robolectric.buildActivity(Privacy_policy.class).setup().get();
        button(policy.findViewById(android.R.id.content), "How to use").performClick();
        assertEquals(How_to_use.class.getName(), shadowOf(policy).getNextStartedActivity().getComponent().getClassName());
        // How to use opens on top, and the policy screen stays until Back finishes it.
        assertFalse(policy.isFinishing());
        button(policy.findViewById(android.R.id.content), "Back").performClick();
        assertTrue(policy.isFinishing());
    }

    /**
     * Searches the view tree depth first, in child order, and returns the first Button whose text
     * equals text exactly, or null if none matches.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                Button found = button(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void howToUseOpensFromTheMainScreenAndItsBackButtonClosesIt() {
        start();
        main.findViewById(R.id.how_to_use).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(How_to_use.class.getName(), intent.getComponent().getClassName());
        How_to_use howTo = Robolectric.buildActivity(How_to_use.class, intent).setup().get();
        howTo.findViewById(R.id.back_btn).performClick();
        assertTrue(howTo.isFinishing());
    }

    @Test
    public void backOutsideSelectionLeavesAndDestroyClearsTheFirstFlagStillSet() {
        start();
        // With nothing selected, back leaves the main screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        PrefsManager.getInstance().putBoolean("long_pressd_download_images_pref", true, main);
        PrefsManager.getInstance().putBoolean("long_pressd_videos_pref", true, main);
        // Both flags are set just before the teardown; afterwards the images flag reads false
        // while the videos flag is still true, each read with the opposite default.
        controller.pause().stop().destroy();
        assertFalse(PrefsManager.getInstance().getBoolean("long_pressd_download_images_pref", true, main));
        assertTrue(PrefsManager.getInstance().getBoolean("long_pressd_videos_pref", false, main));
    }
}
