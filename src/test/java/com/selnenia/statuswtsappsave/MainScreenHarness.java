/*
 * Base class for the main-screen tests. Before each test it resets static state the app keeps and
 * points statuses and saved at the folders the app reads and writes. Its helpers make dated files,
 * start MainActivity with storage granted and run the main looper. Others read the items and row
 * views of any fragment's RecyclerView, nested fragments included.
 */
package com.selnenia.statuswtsappsave;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnenia.statuswtsappsave.images.ImagesFragment;
import com.selnenia.statuswtsappsave.images.ImagesFragment2;
import com.selnenia.statuswtsappsave.images.VideosFragment;
import com.selnenia.statuswtsappsave.images.VideosFragment2;
import com.selnenia.statuswtsappsave.models.ImageItem;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts MainActivity as the app does, with WhatsApp's status folder and the save folder in the
 * emulated external storage, and gets at the lists it shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MainScreenHarness {
    /**
     * The same path FileSystemObserverService watches.
     */
    protected File statuses;
    /**
     * The same folder FileOps.save writes to; it isn't created here, so a test can put a plain
     * file in its place.
     */
    protected File saved;
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    @Before
    public void prepareStorage() throws Exception {
        // Lists load on the calling thread, so each step is over once the main looper is idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The app's receivers and selections live in static state, which outlasts one test here.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // Nulling the singleton makes LocalBroadcastManager.getInstance build a new one, dropping
        // receivers registered in earlier tests.
        instance.setAccessible(true);
        instance.set(null, null);
        // FileProvider keeps its parsed path roots in a static cache; clearing it makes them be
        // read again in this test.
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        ImagesFragment2.selectedImages.clear();
        VideosFragment2.selectedVideos.clear();
        ImagesFragment.selectedItems.clear();
        VideosFragment.selectedVideos.clear();
        // The selection counter is reset along with the lists.
        MainActivity.selectedCount = 0;
        statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        saved = new File(Environment.getExternalStorageDirectory(), "Status Saver");
        statuses.mkdirs();
    }

    protected void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Makes a file with some bytes, modified at the given time in seconds. */
    protected static File file(File folder, String name, long seconds) throws IOException {
        // Makes the folder too, so files can go into saved before the app creates it.
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes the name as content, so different files have different bytes.
            out.write(name.getBytes());
        }
        // Converts seconds to milliseconds in long arithmetic, so 1_700_000_000 becomes
        // 1_700_000_000_000; the lists order by this time, newest first.
        file.setLastModified(seconds * 1000);
        return file;
    }

    protected MainActivity start() {
        // Granted before launch; without it MainActivity shows the storage dialog and leaves the
        // pager without an adapter, as MainScreenTest checks.
        grantStorage();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
        return main;
    }

    protected static void idle() {
        // Advances the main looper's clock by 2 seconds, running all tasks posted or delayed
        // within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    protected void selectTab(int index) {
        main.<com.google.android.material.tabs.TabLayout>findViewById(R.id.tablayout).getTabAt(index).select();
        idle();
    }

    /** The fragment of that type anywhere in the activity, nested ones included. */
    protected <T extends Fragment> T fragment(Class<T> type) {
        return find(main.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Depth-first: each fragment is checked before its children, and the first match wins. It
        // returns null when there is none, and list() then throws.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T nested = find(fragment.getChildFragmentManager(), type);
            if (nested != null) {
                return nested;
            }
        }
        return null;
    }

    protected RecyclerView list(Class<? extends Fragment> type) {
        // Expects the fragment's view to be created, since getView() is dereferenced directly.
        return fragment(type).getView().findViewById(R.id.recyclerView);
    }

    /** The file names the list shows, top first. */
    protected List<String> names(Class<? extends Fragment> type) {
        RecyclerView.Adapter<?> adapter = list(type).getAdapter();
        List<String> names = new ArrayList<>();
        for (ImageItem item : items(adapter)) {
            // Only the last path segment is kept, e.g. ".../.Statuses/pic.jpg" gives "pic.jpg".
            names.add(new File(item.getPath()).getName());
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    private static List<ImageItem> items(Object adapter) {
        // Reads the items from the first List-typed field that getDeclaredFields returns, so it
        // depends on that field holding the items shown.
        for (Field field : adapter.getClass().getDeclaredFields()) {
            if (List.class.isAssignableFrom(field.getType())) {
                try {
                    field.setAccessible(true);
                    return (List<ImageItem>) field.get(adapter);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no item list in " + adapter);
    }

    /** The picture of the item at that position, which taps and long presses go to. */
    protected View item(Class<? extends Fragment> type, int position) {
        // findViewHolderForAdapterPosition gives null for rows not laid out, so only rows on
        // screen can be reached this way.
        return list(type).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView);
    }

    protected View notFound(Class<? extends Fragment> type) {
        // The fragment's empty-list message view.
        return fragment(type).getView().findViewById(R.id.not_status_found);
    }
}
