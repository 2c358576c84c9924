/*
 * Holds an SFTP session handle in a sticky service that in-process clients reach through
 * NetworkBinder. A start command with the DISCONNECT_SFTP action cancels the session if it is
 * running, drops it, clears the notification posted under id 1000 and rebroadcasts the same
 * action. Destroying the service cancels any held session.
 */
package com.rentenix.filemanager.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.rentenix.filemanager.tasks.TaskHolder;

public class NetworkService extends Service {

    private final IBinder binder = new NetworkBinder();
    private TaskHolder sftpSession;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("com.rentenix.filemanager.services.DISCONNECT_SFTP")) {
                if (sftpSession != null) {
                    if (sftpSession.isRunning()) sftpSession.cancel();
                    sftpSession = null;
                }
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1000);
                sendBroadcast(new Intent("com.rentenix.filemanager.services.DISCONNECT_SFTP"));
            }
        }

        // Sticky, so a service the system killed is recreated and handed a null intent, which the
        // null checks above ignore.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (sftpSession != null) {
            sftpSession.cancel();
            sftpSession = null;
        }
        super.onDestroy();
    }

    public final class NetworkBinder extends Binder {
        public final NetworkService getService() {
            return NetworkService.this;
        }
    }
}
