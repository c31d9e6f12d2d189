package com.selnenia.statuswtsappsave;

import static org.junit.Assert.assertEquals;

import android.view.View;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnenia.statuswtsappsave.images.ImagesFragment;
import com.selnenia.statuswtsappsave.images.ImagesFragment2;
import com.selnenia.statuswtsappsave.images.VideosFragment;
import com.selnenia.statuswtsappsave.images.VideosFragment2;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

public class StatusListsTest extends MainScreenHarness {

    @Test
    public void statusPicturesAreListedNewestFirstAndReload() throws Exception {
        file(statuses, "old.jpg", 1_600_000_000L);
        file(statuses, "new.png", 1_700_000_000L);
        file(statuses, "clip.mp4", 1_650_000_000L);
        start();
        assertEquals(Arrays.asList("new.png", "old.jpg"), names(ImagesFragment2.class));
        assertEquals(View.GONE, notFound(ImagesFragment2.class).getVisibility());

        for (File file : statuses.listFiles()) {
            file.delete();
        }
        fragment(ImagesFragment2.class).getView().findViewById(R.id.refresh).performClick();
        idle();
        assertEquals(Collections.emptyList(), names(ImagesFragment2.class));
        assertEquals(View.VISIBLE, notFound(ImagesFragment2.class).getVisibility());

        file(statuses, "later.jpg", 1_800_000_000L);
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
        file(statuses, "status.mp4", 1_600_000_000L);
        start();
        selectTab(1);
        assertEquals(Collections.singletonList("kept.jpg"), names(ImagesFragment.class));
        assertEquals(Collections.emptyList(), names(VideosFragment.class));
        assertEquals(View.VISIBLE, notFound(VideosFragment.class).getVisibility());
        assertEquals("No saved videos yet", notFoundText(VideosFragment.class));

        new File(saved, "kept.jpg").delete();
        file(saved, "kept.mp4", 1_600_000_000L);
        fragment(ImagesFragment.class).getView().findViewById(R.id.refresh).performClick();
        fragment(VideosFragment.class).getView().findViewById(R.id.refresh).performClick();
        idle();
        assertEquals("No saved images yet", notFoundText(ImagesFragment.class));
        assertEquals(Collections.singletonList("kept.mp4"), names(VideosFragment.class));
    }

    private String notFoundText(Class<? extends Fragment> type) {
        return fragment(type).getView().<TextView>findViewById(R.id.images_not_found).getText().toString();
    }

    /** What a pull-down does once it passes the threshold. */
    static void swipe(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        idle();
    }
}
