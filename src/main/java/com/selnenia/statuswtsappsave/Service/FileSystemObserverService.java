/*
 * Runs as a foreground service that watches WhatsApp's status folder under external storage and
 * turns each new picture or video there into a notification that opens MainActivity. onCreate
 * makes the channel, goes into the foreground, then starts a FileObserver whose events feed
 * newStatus. newStatus filters by file extension and posts one notification per media type.
 * onDestroy stops the observer.
 */
package com.selnenia.statuswtsappsave.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.selnenia.statuswtsappsave.MainActivity;
import com.selnenia.statuswtsappsave.R;

/**
 * Runs in the foreground while the new-status notification is on. It watches WhatsApp's status
 * folder and, for each new picture or video, posts a notification that opens MainActivity.
 */
public class FileSystemObserverService extends Service {
    /**
     * Channel id used both when the channel is created and by every builder that notification()
     * returns.
     */
    private static final String CHANNEL = "new_status";
    /**
     * Id of the ongoing notification; new-status notifications use 2 and 3, so they never replace
     * it.
     */
    private static final int FOREGROUND_ID = 1;
    private FileObserver observer;

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26; on older versions the builder's channel id
        // has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager().createNotificationChannel(
                    new NotificationChannel(CHANNEL, "New statuses", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Called at once because a service started with startForegroundService must enter the
        // foreground soon after it starts.
        startForeground(FOREGROUND_ID, notification("Status Saver", "Watching for new statuses").build());
        String folder = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses";
        // CREATE catches files written in the folder, MOVED_TO catches files renamed or moved into
        // it.
        observer = new FileObserver(folder, FileObserver.CREATE | FileObserver.MOVED_TO) {
            @Override
            public void onEvent(int event, String name) {
                // FileObserver may pass a null path; such events are ignored.
                if (name != null) {
                    newStatus(name);
                }
            }
        };
        observer.startWatching();
    }

    private NotificationManager manager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    private NotificationCompat.Builder notification(String title, String text) {
        return new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_menu_gallery)
                .setContentTitle(title)
                .setContentText(text);
    }

    /** Pictures and videos get notifications of their own, so one never replaces the other's extra. */
    private void newStatus(String name) {
        // Matching is case-sensitive: "a.jpg" is a picture, while "a.JPG" and "a.jpeg" are not.
        boolean isImage = name.endsWith(".jpg") || name.endsWith(".png");
        // matches() needs the whole name to fit, so "clip.mp4" passes while "clip.mp4.tmp" and
        // "clip.MP4" are dropped.
        if (!isImage && !name.matches(".*\\.(3GPP|3gp|mp4|flv|mkv|webm|avi)")) {
            return;
        }
        int id = isImage ? 2 : 3;
        Intent open = new Intent(this, MainActivity.class)
                .putExtra(getString(R.string.is_image_intent), isImage)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both media types build the same Intent apart from its extra, so the request code, the
        // id, is what keeps the two PendingIntents apart under FLAG_UPDATE_CURRENT.
        PendingIntent tap = PendingIntent.getActivity(this, id, open, PendingIntent.FLAG_UPDATE_CURRENT);
        // Reusing the id means a second new picture replaces the first picture's notification
        // rather than adding another.
        manager().notify(id,
                notification("New status", isImage ? "A new picture status" : "A new video status")
                        .setContentIntent(tap).setAutoCancel(true).build());
    }

    @Override
    public void onDestroy() {
        observer.stopWatching();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
