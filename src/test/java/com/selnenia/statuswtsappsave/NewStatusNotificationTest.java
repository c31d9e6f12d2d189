/*
 * Checks that the file-watching service shows a foreground notification once it is created, then
 * posts one notification for each new status file, and that tapping it opens MainActivity marked
 * as an image or not. The test creates files in the statuses folder and reads the notification
 * manager through opens(). opens() polls because the notifications come from the service's own
 * watching, not from a call the test makes.
 */
package com.selnenia.statuswtsappsave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.selnenia.statuswtsappsave.Service.FileSystemObserverService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NewStatusNotificationTest {

    @Test
    public void aNewPictureOrVideoPostsANotificationThatOpensTheMainScreen() throws Exception {
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        // The folder is made before the service is created, so it already exists when the service
        // starts.
        statuses.mkdirs();
        ServiceController<FileSystemObserverService> controller = Robolectric.buildService(FileSystemObserverService.class).create();
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());

        assertTrue(new File(statuses, "new.jpg").createNewFile());
        // The picture is expected under id 2 with is_image_intent true; the video that follows is
        // expected under id 3 with it false.
        assertTrue(opens(2));
        assertTrue(new File(statuses, "new.mp4").createNewFile());
        assertFalse(opens(3));
        controller.destroy();
    }

    /** Waits for notification id, then gives the is_image_intent extra of what its tap opens. */
    private static boolean opens(int id) throws InterruptedException {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        // Polls every 50 ms, up to 100 times (about 5 s); if nothing arrives, notification stays
        // null and reading its contentIntent below throws, failing the test.
        for (int wait = 0; notification == null && wait < 100; wait++) {
            Thread.sleep(50);
            notification = shadowOf(manager).getNotification(id);
        }
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.hasExtra("is_image_intent"));
        return tap.getBooleanExtra("is_image_intent", false);
    }
}
