/*
 * Reports paste progress in a single notification while FileOperationManager does the work. Each
 * start command reads the files, destination, mode and copy mode from its intent, points the
 * notification's tap at the destination and hands the job to FileOperationManager.startPaste with
 * this service. Progress and completion come back through updateProgress and onOperationComplete.
 * Both reuse the builder made in onCreate and post under id 100, so the completion notice replaces
 * the progress notice.
 */
package com.rentenix.filemanager.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.rentenix.filemanager.activities.MainActivity;
import com.rentenix.filemanager.operation.FileOperationManager;

import java.io.File;
import java.util.ArrayList;

import master.acefile.manager.R;

import us.syvitro.util.FormatUtils;

public class PasteService extends Service {

    private final IBinder binder = new PasteBinder();

    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;

    /**
     * Bytes expected for the whole paste and bytes reported so far; their ratio drives the
     * progress bar.
     */
    private long totalBytes = 0L;
    private long copiedBytes = 0L;

    /**
     * Must be set before progress updates, otherwise the percentage reads 100. Each paste sets it,
     * and its count starts again from zero.
     */
    public final void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
        copiedBytes = 0L;
    }

    /**
     * Long.parseLong throws NumberFormatException if bytes is not a whole number, and nothing is
     * posted then; notificationBuilder must already exist from onCreate.
     */
    public final void updateProgress(String bytes, String fileName) {

        // Adds the byte count handed for a file: 0 as it starts and its length once it is done.
        copiedBytes += Long.parseLong(bytes);

        notificationBuilder.setContentText(fileName + " " + FormatUtils.formatFileSize(copiedBytes) + "/" + FormatUtils.formatFileSize(totalBytes));

        // Percent is copiedBytes*100/totalBytes in long arithmetic before the int cast, so 500 of
        // 2000 bytes gives 25; a totalBytes of 0 shows 100 instead of dividing by zero.
        notificationManager.notify(100, notificationBuilder.setProgress(100, (totalBytes > 0L) ? (int) ((copiedBytes * 100) / totalBytes) : 100, false).build());
    }

    // mode: 1 = copy, 2 = cut, 3 = delete
    public final void onOperationComplete(int mode) {
        if (mode == 2) notificationBuilder.setContentTitle(getString(R.string.operation_complete, getString(R.string.cut)));
        else if (mode == 1) notificationBuilder.setContentTitle(getString(R.string.operation_complete, getString(R.string.copy)));
        else if (mode == 3) notificationBuilder.setContentTitle(getString(R.string.operation_complete, getString(R.string.delete)));
        else notificationBuilder.setContentTitle(getString(R.string.operation_complete, getString(R.string.operation)));
        notificationBuilder.setContentText("");

        // Unlike the ongoing builder from onCreate, the finished notice can be swiped away and
        // closes itself when tapped.
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setOngoing(false);

        // A max of 0 with indeterminate false removes the progress bar.
        notificationManager.notify(100, notificationBuilder.setProgress(0, 0, false).build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Ongoing, so the progress notice cannot be dismissed while the paste runs.
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_status)
                .setContentTitle(getString(R.string.copying))
                .setOngoing(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart delivers a null intent, which starts nothing.
        if (intent != null) {

            ArrayList files = intent.getParcelableArrayListExtra("files");
            String dest = intent.getStringExtra("destPath");

            // Tapping the notification opens MainActivity at the destination, reusing an existing
            // instance because of CLEAR_TOP; the pending intent takes this paste's destination.
            notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 1, new Intent(this, MainActivity.class).putExtra("notify", true).putExtra("path", dest).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_UPDATE_CURRENT));

            // An empty or missing destination skips the paste, though the content intent above has
            // already been replaced.
            if (!TextUtils.isEmpty(dest)) {

                File d = new File(dest);

                // Mode falls back to 1 (copy) and copy mode to 0 when the extras are absent.
                int mode = intent.getIntExtra("mode", 1);
                int copyMode = intent.getIntExtra("copy_mode", 0);

                FileOperationManager.getInstance().startPaste(this, files, d, mode, copyMode);
            }
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final class PasteBinder extends Binder {
    }
}
