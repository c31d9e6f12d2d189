/*
 * Opens Videos_Detials from the status lists and checks its buttons. Download copies the file and
 * refreshes the saved list, share and set-as send intents carrying file and content URIs, and
 * delete asks first, then removes the file and reloads the list. Files are created with falling
 * times, so position 0 is always the newest.
 */
package com.selnenia.statuswtsappsave;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selnenia.statuswtsappsave.Activities.Videos_Detials;
import com.selnenia.statuswtsappsave.images.ImagesFragment;
import com.selnenia.statuswtsappsave.images.ImagesFragment2;
import com.selnenia.statuswtsappsave.images.VideosFragment2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

public class DetailScreenTest extends MainScreenHarness {

    /**
     * Taps the item, checks that Videos_Detials was the activity started, and builds it from that
     * very intent, so the detail gets the extras the list sent.
     */
    private Videos_Detials open(Class<? extends androidx.fragment.app.Fragment> list, int position) {
        item(list, position).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Videos_Detials.class.getName(), intent.getComponent().getClassName());
        Videos_Detials detail = Robolectric.buildActivity(Videos_Detials.class, intent).setup().get();
        idle();
        return detail;
    }

    private static Intent chosen(Videos_Detials detail) {
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share and set-as go through a chooser; the real request is the intent it wraps under
        // EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Presses the warning dialog's "Yes" (which deletes) or "No". */
    static void answer(String label) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Looks at both SweetAlert buttons and clicks only the one whose text matches, so the test
        // doesn't rely on which button carries which label.
        for (int id : new int[]{cn.pedant.SweetAlert.R.id.cancel_button, cn.pedant.SweetAlert.R.id.confirm_button}) {
            android.widget.Button button = dialog.findViewById(id);
            if (button.getText().toString().equals(label)) {
                button.performClick();
            }
        }
        idle();
    }

    @Test
    public void pictureDetailDownloadsSharesSetsAsAndDeletes() throws Exception {
        // pic.jpg is newer than other.jpg, so it is at position 0.
        File picture = file(statuses, "pic.jpg", 1_700_000_000L);
        file(statuses, "other.jpg", 1_600_000_000L);
        start();
        // Visits Downloaded Media and returns to Story Saver; ImagesFragment, checked after the
        // download, sits in that tab.
        selectTab(1);
        selectTab(0);
        Videos_Detials detail = open(ImagesFragment2.class, 0);
        // A picture keeps the video view hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.video_view).getVisibility());

        detail.findViewById(R.id.download).performClick();
        idle();
        // The copy in Status Saver must match byte for byte; each harness file holds its own name,
        // so contents differ between files.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(saved, "pic.jpg").toPath()));
        // The saved list reloads after a download.
        assertEquals(Collections.singletonList("pic.jpg"), names(ImagesFragment.class));

        detail.findViewById(R.id.share).performClick();
        Intent send = chosen(detail);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Share passes a plain file URI.
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));

        detail.findViewById(R.id.set_as).performClick();
        Intent attach = chosen(detail);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Set-as passes the FileProvider content URI for the same file.
        assertEquals("content://com.selnenia.statuswtsappsave/external/WhatsApp/Media/.Statuses/pic.jpg",
                attach.getData().toString());

        detail.findViewById(R.id.delete).performClick();
        answer("No");
        assertTrue(picture.exists());
        // "No" leaves both the file and the screen as they were.
        assertFalse(detail.isFinishing());

        detail.findViewById(R.id.delete).performClick();
        answer("Yes");
        assertFalse(picture.exists());
        // After the delete the status list reloads without pic.jpg, and the detail closes.
        assertEquals(Collections.singletonList("other.jpg"), names(ImagesFragment2.class));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aSaveThatFailsIsNotReportedAsSaved() throws Exception {
        file(statuses, "pic.jpg", 1_700_000_000L);
        start();
        Videos_Detials detail = open(ImagesFragment2.class, 0);
        // A plain file where the save folder belongs: the folder can't be made.
        new FileOutputStream(saved).close();
        // FileOps.save finds a non-directory it can't mkdirs over and throws IOException, which
        // must end in the failure toast.
        detail.findViewById(R.id.download).performClick();
        idle();
        assertEquals("Status not saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoDetailPlaysAndSetsAsWhatsAppStatus() throws Exception {
        file(statuses, "clip.mp4", 1_700_000_000L);
        start();
        Videos_Detials detail = open(VideosFragment2.class, 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.video_view).getVisibility());
        org.robolectric.shadows.ShadowVideoView video = shadowOf((android.widget.VideoView) detail.findViewById(R.id.video_view));
        // The video view is given the status file's plain path.
        assertEquals(new File(statuses, "clip.mp4").getPath(), video.getVideoURIString());
        // Playback starts as soon as the detail opens.
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, video.getCurrentVideoState());

        detail.findViewById(R.id.set_as).performClick();
        Intent send = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // For a video, set-as sends straight to WhatsApp's package with no chooser.
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("content://com.selnenia.statuswtsappsave/external/WhatsApp/Media/.Statuses/clip.mp4",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void aVideoDeletedFromEitherOpeningPathReloadsTheVideoList() throws Exception {
        file(statuses, "first.mp4", 1_700_000_000L);
        file(statuses, "second.mp4", 1_600_000_000L);
        // Times fall from file to file, so position 0 is first.mp4 on the first pass and
        // second.mp4 on the next.
        file(statuses, "third.mp4", 1_500_000_000L);
        start();
        // The first tap goes through the interstitial branch, the second opens directly.
        for (String deleted : Arrays.asList("first.mp4", "second.mp4")) {
            Videos_Detials detail = open(VideosFragment2.class, 0);
            detail.findViewById(R.id.delete).performClick();
            answer("Yes");
            assertFalse(new File(statuses, deleted).exists());
            // The list reloads each time without the deleted file.
            assertFalse(names(VideosFragment2.class).contains(deleted));
        }
        assertEquals(Collections.singletonList("third.mp4"), names(VideosFragment2.class));
    }
}
