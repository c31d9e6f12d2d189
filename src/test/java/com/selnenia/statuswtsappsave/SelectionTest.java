/*
 * Tests multi-select on the main screen's lists: a long press enters selection mode with a count
 * in the title, and taps toggle items. The select-all box and back leave the mode, and the
 * download, delete, share and set-as-status buttons act on what is chosen. Files come from file(),
 * and the one with the largest last number sits at position 0, as the share test's order a then b
 * shows. longPress and tap stand in for a finger, and idle() lets the main looper run what the app
 * posted before each check. The fragments' static selectedImages and selectedVideos lists are read
 * directly to confirm what is held.
 */
package com.selnenia.statuswtsappsave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selnenia.statuswtsappsave.images.ImagesFragment;
import com.selnenia.statuswtsappsave.images.ImagesFragment2;
import com.selnenia.statuswtsappsave.images.VideosFragment;
import com.selnenia.statuswtsappsave.images.VideosFragment2;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

public class SelectionTest extends MainScreenHarness {

    private String title() {
        return main.<TextView>findViewById(R.id.title_txtview).getText().toString();
    }

    /**
     * Returns the visibility constant of a main-screen view, to compare against View.VISIBLE or
     * View.GONE.
     */
    private int shown(int id) {
        return main.findViewById(id).getVisibility();
    }

    /** A finger held on the item past the long-press time and then lifted, as on a device. */
    private void longPress(Class<? extends androidx.fragment.app.Fragment> list, int position) {
        // Down and up share the same down time, so the view treats them as one gesture; the looper
        // is advanced 200 ms past the long-press timeout so the view's pending long-press check
        // runs before the finger lifts.
        View view = item(list, position);
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    private void tap(Class<? extends androidx.fragment.app.Fragment> list, int position) {
        item(list, position).performClick();
        idle();
    }

    @Test
    public void longPressTapsSelectAllAndBackDriveSelectionMode() throws Exception {
        file(statuses, "a.jpg", 1_700_000_000L);
        file(statuses, "b.jpg", 1_600_000_000L);
        file(statuses, "c.jpg", 1_500_000_000L);
        // The saved files give the saved lists an item at position 0 for the long presses later in
        // this test.
        file(saved, "kept.jpg", 1_600_000_000L);
        file(saved, "kept.mp4", 1_600_000_000L);
        start();
        longPress(ImagesFragment2.class, 0);
        assertEquals("Selected (1)", title());
        assertEquals(View.VISIBLE, shown(R.id.options_layout));
        assertEquals(View.VISIBLE, shown(R.id.download_selected));
        // On the status tab the chosen files can be downloaded but not deleted.
        assertEquals(View.GONE, shown(R.id.delete_selected));

        tap(ImagesFragment2.class, 1);
        assertEquals("Selected (2)", title());
        // A second tap on the same item takes it out of the selection again.
        tap(ImagesFragment2.class, 1);
        assertEquals("Selected (1)", title());
        assertEquals(1, ImagesFragment2.selectedImages.size());

        CheckBox all = main.findViewById(R.id.selec_all);
        // Checking the box selects every status picture, three here; unchecking it clears the
        // selection and leaves the mode, bringing back the normal title.
        all.setChecked(true);
        idle();
        assertEquals("Selected (3)", title());
        assertEquals(3, ImagesFragment2.selectedImages.size());
        all.setChecked(false);
        idle();
        assertEquals("Story Saver", title());
        assertEquals(View.GONE, shown(R.id.options_layout));
        assertTrue(ImagesFragment2.selectedImages.isEmpty());

        longPress(ImagesFragment2.class, 2);
        // Back while selecting ends selection mode only; the activity does not finish.
        main.onBackPressed();
        idle();
        assertEquals(View.GONE, shown(R.id.options_layout));
        assertFalse(main.isFinishing());
        // Once the mode has ended, a tap no longer selects anything, so the title stays unchanged.
        tap(ImagesFragment2.class, 2);
        assertEquals("Story Saver", title());

        selectTab(1);
        longPress(ImagesFragment.class, 0);
        assertEquals("Selected (1)", title());
        // On the saved tab the roles swap: delete is shown and download is hidden.
        assertEquals(View.VISIBLE, shown(R.id.delete_selected));
        assertEquals(View.GONE, shown(R.id.download_selected));

        // Ends the picture selection before a new selection starts on the saved videos list.
        main.onBackPressed();
        longPress(VideosFragment.class, 0);
        assertEquals("Selected (1)", title());
        main.onBackPressed();
        idle();
        // Leaving this mode restores the saved tab's own title and empties the videos selection.
        assertEquals("Downloaded Media", title());
        assertEquals(View.GONE, shown(R.id.options_layout));
        assertTrue(VideosFragment.selectedVideos.isEmpty());
        assertFalse(main.isFinishing());
    }

    @Test
    public void downloadSelectedCopiesTheChosenStatusesAndReloadsTheSavedLists() throws Exception {
        file(statuses, "a.jpg", 1_700_000_000L);
        file(statuses, "b.png", 1_600_000_000L);
        file(statuses, "c.jpg", 1_500_000_000L);
        file(statuses, "v.mp4", 1_500_000_000L);
        start();
        // Visits the saved tab and comes back, so its lists exist to be read after the download.
        selectTab(1);
        selectTab(0);
        longPress(ImagesFragment2.class, 0);
        // Chooses a.jpg and b.png, the two newest; c.jpg stays unchosen and must not be copied.
        tap(ImagesFragment2.class, 1);
        main.findViewById(R.id.download_selected).performClick();
        idle();
        assertTrue(new File(saved, "a.jpg").exists());
        assertTrue(new File(saved, "b.png").exists());
        assertFalse(new File(saved, "c.jpg").exists());
        // Compared as sets, since only which files the reloaded saved list holds is checked, not
        // their order.
        assertEquals(new HashSet<>(Arrays.asList("a.jpg", "b.png")), new HashSet<>(names(ImagesFragment.class)));
        assertEquals("Image(s) Saved in Gallery", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, shown(R.id.options_layout));

        // The videos page sits next to the pictures page of the first pager.
        longPress(VideosFragment2.class, 0);
        // The single video v.mp4 goes through the same download button and brings its own toast.
        main.findViewById(R.id.download_selected).performClick();
        idle();
        assertEquals(Collections.singletonList("v.mp4"), names(VideosFragment.class));
        assertEquals("Video(s) Saved in Gallery", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteSelectedRemovesTheSavedFilesOnlyAfterYes() throws Exception {
        file(saved, "x.jpg", 1_700_000_000L);
        file(saved, "y.jpg", 1_600_000_000L);
        start();
        selectTab(1);
        longPress(ImagesFragment.class, 0);
        main.findViewById(R.id.delete_selected).performClick();
        // No leaves the file in place, and the selection survives, so the second delete needs no
        // new long press.
        DetailScreenTest.answer("No");
        assertTrue(new File(saved, "x.jpg").exists());

        main.findViewById(R.id.delete_selected).performClick();
        DetailScreenTest.answer("Yes");
        // Yes deletes only the chosen x.jpg, and the saved list reloads without it.
        assertFalse(new File(saved, "x.jpg").exists());
        assertTrue(new File(saved, "y.jpg").exists());
        assertEquals(Collections.singletonList("y.jpg"), names(ImagesFragment.class));
    }

    @Test
    public void shareAndSetAsStatusSendEveryChosenFile() throws Exception {
        File a = file(statuses, "a.jpg", 1_700_000_000L);
        File b = file(statuses, "b.jpg", 1_600_000_000L);
        file(statuses, "c.jpg", 1_500_000_000L);
        start();
        // Both buttons are checked the same way; each pass starts its own selection because the
        // previous pass left selection mode.
        for (int id : new int[]{R.id.share_selected, R.id.set_as_status_layout}) {
            longPress(ImagesFragment2.class, 0);
            tap(ImagesFragment2.class, 1);
            main.findViewById(id).performClick();
            idle();
            Intent chooser = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
            ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            String shared = "content://com.selnenia.statuswtsappsave/external/WhatsApp/Media/.Statuses/";
            // The streams follow list order, a before b, as content URIs under the statuses
            // folder, and the receiver is granted read permission to them.
            assertEquals(Arrays.asList(Uri.parse(shared + a.getName()), Uri.parse(shared + b.getName())), streams);
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Only set as status aims the send at one package; share leaves the choice open.
            assertEquals(id == R.id.set_as_status_layout ? "com.whatsapp" : null, send.getPackage());
            assertEquals(View.GONE, shown(R.id.options_layout));
        }
    }
}
