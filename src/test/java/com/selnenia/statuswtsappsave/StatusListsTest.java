/*
 * Tests the four lists on the main screen (status pictures, status videos, saved pictures, saved
 * videos): which files each shows, newest first, the not-found text when a list is empty, and
 * reloads by the refresh button, a pull-down or a broadcast. Scans run as background tasks whose
 * results reach the lists through the main looper, so most checks come after idle(). Two tests
 * replace the task executor to hold scans back; they check that nothing shows before a reload
 * ends, that nothing is listed twice, and that scrolling still works. A last test checks that the
 * lists drop their broadcast receivers once the screen is destroyed.
 */
package com.selnenia.statuswtsappsave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnenia.statuswtsappsave.images.ImagesFragment;
import com.selnenia.statuswtsappsave.images.ImagesFragment2;
import com.selnenia.statuswtsappsave.images.VideosFragment;
import com.selnenia.statuswtsappsave.images.VideosFragment2;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StatusListsTest extends MainScreenHarness {

    @Test
    public void statusPicturesAreListedNewestFirstAndReload() throws Exception {
        file(statuses, "old.jpg", 1_600_000_000L);
        file(statuses, "new.png", 1_700_000_000L);
        file(statuses, "clip.mp4", 1_650_000_000L);
        start();
        // Only pictures are listed: clip.mp4 is left out, and new.png (1_700_000_000) comes before
        // old.jpg (1_600_000_000).
        assertEquals(Arrays.asList("new.png", "old.jpg"), names(ImagesFragment2.class));
        assertEquals(View.GONE, notFound(ImagesFragment2.class).getVisibility());

        for (File file : statuses.listFiles()) {
            file.delete();
        }
        // With the folder now empty, a refresh leaves the list empty and shows the not-found view.
        fragment(ImagesFragment2.class).getView().findViewById(R.id.refresh).performClick();
        idle();
        assertEquals(Collections.emptyList(), names(ImagesFragment2.class));
        assertEquals(View.VISIBLE, notFound(ImagesFragment2.class).getVisibility());

        file(statuses, "later.jpg", 1_800_000_000L);
        // A pull-down reload picks up a file made after the last scan.
        swipe(fragment(ImagesFragment2.class).getView().findViewById(R.id.swipeContainer));
        assertEquals(Collections.singletonList("later.jpg"), names(ImagesFragment2.class));
        assertEquals(View.GONE, notFound(ImagesFragment2.class).getVisibility());
    }

    @Test
    public void statusVideosAreListedNewestFirstAndReload() throws Exception {
        file(statuses, "old.mp4", 1_600_000_000L);
        file(statuses, "new.3gp", 1_700_000_000L);
        file(statuses, "photo.jpg", 1_650_000_000L);
        start();
        // The videos list takes .3gp, .mp4 and .webm files and skips photo.jpg.
        assertEquals(Arrays.asList("new.3gp", "old.mp4"), names(VideosFragment2.class));

        new File(statuses, "new.3gp").delete();
        new File(statuses, "old.mp4").delete();
        fragment(VideosFragment2.class).getView().findViewById(R.id.refresh).performClick();
        idle();
        assertEquals(Collections.emptyList(), names(VideosFragment2.class));
        assertEquals(View.VISIBLE, notFound(VideosFragment2.class).getVisibility());

        file(statuses, "later.webm", 1_800_000_000L);
        swipe(fragment(VideosFragment2.class).getView().findViewById(R.id.swipeContainer));
        assertEquals(Collections.singletonList("later.webm"), names(VideosFragment2.class));
    }

    @Test
    public void savedPicturesAndVideosAreListedWithTheirNotFoundTexts() throws Exception {
        file(saved, "kept.jpg", 1_600_000_000L);
        // A status video is not a saved one, so the saved videos list stays empty and shows its
        // own not-found text.
        file(statuses, "status.mp4", 1_600_000_000L);
        start();
        selectTab(1);
        assertEquals(Collections.singletonList("kept.jpg"), names(ImagesFragment.class));
        assertEquals(Collections.emptyList(), names(VideosFragment.class));
        assertEquals(View.VISIBLE, notFound(VideosFragment.class).getVisibility());
        assertEquals("No saved videos yet", notFoundText(VideosFragment.class));

        new File(saved, "kept.jpg").delete();
        file(saved, "kept.mp4", 1_600_000_000L);
        // Both saved lists are refreshed before a single idle, so both reloads land together.
        fragment(ImagesFragment.class).getView().findViewById(R.id.refresh).performClick();
        fragment(VideosFragment.class).getView().findViewById(R.id.refresh).performClick();
        idle();
        assertEquals("No saved images yet", notFoundText(ImagesFragment.class));
        assertEquals(Collections.singletonList("kept.mp4"), names(VideosFragment.class));
    }

    @Test
    public void aReloadShowsNothingNewBeforeItEndsAndTwoReloadsListEachFileOnce() throws Exception {
        file(statuses, "a.jpg", 1_600_000_000L);
        file(statuses, "a.mp4", 1_600_000_000L);
        file(saved, "b.jpg", 1_600_000_000L);
        file(saved, "b.mp4", 1_600_000_000L);
        start();
        selectTab(1);
        file(statuses, "c.jpg", 1_700_000_000L);
        file(statuses, "c.mp4", 1_700_000_000L);
        file(saved, "d.jpg", 1_700_000_000L);
        file(saved, "d.mp4", 1_700_000_000L);
        List<Runnable> scans = new ArrayList<>();
        // From here on every background task is kept in scans instead of run, so each reload waits
        // until the loop below.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        List<Class<? extends Fragment>> lists = Arrays.asList(ImagesFragment2.class, VideosFragment2.class, ImagesFragment.class, VideosFragment.class);
        for (Class<? extends Fragment> type : lists) {
            View refresh = fragment(type).getView().findViewById(R.id.refresh);
            // Two clicks per list queue two overlapping reloads of the same folder.
            refresh.performClick();
            refresh.performClick();
        }
        // The scans run off the main thread; what they find may reach a list only from there.
        for (Runnable scan : scans) {
            // Running a scan on the test thread posts its result to the main looper, which has not
            // run yet.
            scan.run();
        }
        for (Class<? extends Fragment> type : lists) {
            // Until the main looper runs, names() finds nothing in any of the four lists.
            assertEquals(type.getSimpleName(), Collections.emptyList(), names(type));
        }
        idle();
        // After idle each list holds each file once, newest first, despite the two overlapping
        // reloads.
        assertEquals(Arrays.asList("c.jpg", "a.jpg"), names(ImagesFragment2.class));
        assertEquals(Arrays.asList("c.mp4", "a.mp4"), names(VideosFragment2.class));
        assertEquals(Arrays.asList("d.jpg", "b.jpg"), names(ImagesFragment.class));
        assertEquals(Arrays.asList("d.mp4", "b.mp4"), names(VideosFragment.class));
    }

    @Test
    public void theStatusVideosScrollWhileANewStatusScanRuns() throws Exception {
        for (int i = 0; i < 12; i++) {
            file(statuses, "v" + i + ".mp4", 1_600_000_000L + i);
        }
        start();
        // Scans are dropped from now on, so the reload this broadcast triggers never finishes.
        ShadowPausedAsyncTask.overrideExecutor(scan -> { });
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(main.getString(R.string.refresh_status_intent)));
        idle();
        // Scrolling the twelve status videos while that reload is pending must not throw; the test
        // has no other check.
        list(VideosFragment2.class).scrollBy(0, 1000);
        idle();
    }

    @Test
    public void theListsStopListeningOnceTheScreenIsGone() {
        start();
        selectTab(1);
        controller.pause().stop().destroy();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(main);
        for (int action : new int[]{R.string.refresh_status_intent, R.string.intent_delete_images, R.string.intent_delete_videos,
                R.string.intent_file_saved_images, R.string.intent_delete_gallery_images,
                R.string.intent_file_saved_videos, R.string.intent_delete_gallery_videos}) {
            // LocalBroadcastManager returns false when no receiver matched, so every action must
            // have lost all of its listeners.
            assertFalse(main.getString(action), broadcasts.sendBroadcast(new Intent(main.getString(action))));
        }
    }

    private String notFoundText(Class<? extends Fragment> type) {
        return fragment(type).getView().<TextView>findViewById(R.id.images_not_found).getText().toString();
    }

    /** What a pull-down does once it passes the threshold. */
    static void swipe(SwipeRefreshLayout layout) throws Exception {
        // Reads SwipeRefreshLayout's private mListener field by reflection and calls onRefresh
        // directly, the call the layout makes after a full pull; this depends on that field name
        // inside the library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        idle();
    }
}
