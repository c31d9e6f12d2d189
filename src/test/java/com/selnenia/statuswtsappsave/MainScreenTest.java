/*
 * Covers MainActivity around the storage permission dialog, switching bottom tabs, opening from a
 * video notification, and launching WhatsApp and then reloading statuses on return. Most tests
 * start with storage granted through start(); the permission test drives the dialog and its
 * results by hand.
 */
package com.selnenia.statuswtsappsave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selnenia.statuswtsappsave.images.ImagesFragment2;
import com.selnenia.statuswtsappsave.images.VideosFragment2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class MainScreenTest extends MainScreenHarness {

    /**
     * The latest AlertDialog, which must be on screen.
     */
    private static AlertDialog storageDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void storagePermissionIsAskedForUntilGrantedAndItsCancelIconCloses() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Without storage permission the statuses pager gets no adapter.
        assertNull(pager.getAdapter());
        AlertDialog first = storageDialog();
        first.findViewById(R.id.ok_btn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // ok_btn requests write access to storage with request code 200.
        assertEquals(200, request.requestCode);
        assertEquals(Collections.singletonList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));

        main.onRequestPermissionsResult(200, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial shows a fresh dialog rather than the first one again.
        AlertDialog again = storageDialog();
        assertNotSame(first, again);
        again.findViewById(R.id.ok_btn).performClick();
        // The grant is set in the shadow before the result arrives, so the app sees storage as
        // granted while it handles the result.
        grantStorage();
        main.onRequestPermissionsResult(200, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        // A grant fills the pager and creates ImagesFragment2.
        assertNotNull(pager.getAdapter());
        assertNotNull(fragment(ImagesFragment2.class));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        storageDialog().findViewById(R.id.cancel_btn).performClick();
        // The dialog's cancel icon finishes the activity while storage stays denied.
        assertTrue(other.isFinishing());
    }

    @Test
    public void tabsSwitchPagersAndTitle() {
        start();
        String[] titles = {"Downloaded Media", "More", "Story Saver"};
        int[] pagers = {R.id.viewpager_for_downloaded, R.id.viewpager_for_more, R.id.viewpager};
        // Tab order is 0 Story Saver, 1 Downloaded Media, 2 More; the walk goes 1, 2, 0, so each
        // step leaves a different tab.
        int[] tabs = {1, 2, 0};
        for (int i = 0; i < tabs.length; i++) {
            selectTab(tabs[i]);
            assertEquals(titles[i], main.<TextView>findViewById(R.id.title_txtview).getText().toString());
            for (int pager : pagers) {
                // Only the selected tab's pager is visible; for example tab 1 shows
                // viewpager_for_downloaded and hides the other two.
                assertEquals(pager == pagers[i] ? View.VISIBLE : View.GONE, main.findViewById(pager).getVisibility());
            }
        }
    }

    @Test
    public void aVideoNotificationOpensTheStatusesOnTheirVideosPage() {
        grantStorage();
        // false marks a video notification, as FileSystemObserverService sends for a video file.
        Intent video = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("is_image_intent", false);
        main = Robolectric.buildActivity(MainActivity.class, video).setup().get();
        idle();
        // The statuses tabs open on page 1, Videos.
        assertEquals(1, main.findViewById(R.id.viewpager).<ViewPager>findViewById(R.id.pager).getCurrentItem());
        selectTab(1);
        // Only the statuses pager takes that page; Downloaded Media stays on Images.
        assertEquals(0, main.findViewById(R.id.viewpager_for_downloaded).<ViewPager>findViewById(R.id.pager).getCurrentItem());
    }

    @Test
    public void openWhatsAppLaunchesItOrSaysItCannotAndComingBackReloadsStatuses() throws Exception {
        file(statuses, "seen.jpg", 1_600_000_000L);
        start();
        main.findViewById(R.id.open_whatsapp).performClick();
        // Without WhatsApp installed, the button only shows this toast.
        assertEquals("Oops, something went wrong", ShadowToast.getTextOfLatestToast());

        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher filter lets the package manager find WhatsApp's launch activity.
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(whatsapp, launcher);
        main.findViewById(R.id.open_whatsapp).performClick();
        assertEquals(whatsapp, shadowOf(main).getNextStartedActivity().getComponent());

        file(statuses, "new.jpg", 1_700_000_000L);
        file(statuses, "new.mp4", 1_700_000_000L);
        // A full stop and restart of the activity, the path taken when the user comes back from
        // WhatsApp.
        controller.pause().stop().restart().start().resume();
        idle();
        // Statuses reload on return, split into pictures and videos, newest first.
        assertEquals(Arrays.asList("new.jpg", "seen.jpg"), names(ImagesFragment2.class));
        assertEquals(Collections.singletonList("new.mp4"), names(VideosFragment2.class));
        assertFalse(main.isFinishing());
    }
}
