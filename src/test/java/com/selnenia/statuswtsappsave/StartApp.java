package com.selnenia.statuswtsappsave;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app in Robolectric, its host here (README: mvn -q test -Dtest=StartApp): the launcher
 * activity of the manifest runs on a main looper that moves on as a device's would until it starts
 * the next activity, which is then followed and drawn into target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher activity that the manifest names for this package.
        Activity activity = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent next = null;
        // Gives the first activity up to 600 × 100 ms = 60 s of looper time to start the next one.
        for (int step = 0; next == null && step < 600; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(activity).getNextStartedActivity();
        }
        if (next == null) {
            throw new IllegalStateException(activity.getClass().getName() + " started nothing within 60 s");
        }
        activity = launch(next);
        // The lists load on background threads and show their results 800 ms after.
        for (int step = 0; step < 30; step++) {
            // The real sleep lets the background scans finish. Idling then runs what they posted:
            // 30 steps move the looper 3 s, well past 800 ms.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View root = activity.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException if the decor view was never laid out and is
        // 0 wide or high.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // A dialog has a window of its own, drawn over the middle of the screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            // Centers the dialog: on a 1080-wide screen, a 900-wide dialog moves right by 90.
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // This path is relative to the working directory. If target is missing, FileOutputStream
        // throws FileNotFoundException.
        File file = new File("target/start-screen.png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getName() + " " + file);
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
