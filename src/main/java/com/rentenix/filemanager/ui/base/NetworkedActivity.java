/*
 * Base activity that binds to NetworkService from onStart to onStop. When it is launched with a
 * "remote" CloudFile extra, it offers to disconnect that file's host once the service is bound.
 * Confirming the dialog sends the DISCONNECT_SFTP action to the service as a start command.
 * Subclasses can turn the prompt off by overriding shouldPromptDisconnect.
 */
package com.rentenix.filemanager.ui.base;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.rentenix.filemanager.dialogs.ConfirmDialog;
import com.rentenix.filemanager.models.files.CloudFile;
import com.rentenix.filemanager.services.NetworkService;

import master.acefile.manager.R;

import us.syvitro.activities.BaseActivity;

public abstract class NetworkedActivity extends BaseActivity {

    private NetworkService service;
    private CloudFile remoteFile;

    private final ServiceConnection connection = new ServiceConnection() {

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            NetworkedActivity.this.service = ((NetworkService.NetworkBinder) service).getService();
            // The prompt waits for the binding. Clearing remoteFile afterwards means later rebinds
            // from onStart do not show it again, and getRemoteFile then returns null.
            if (remoteFile != null && shouldPromptDisconnect()) {
                // The dialog is shown before the clear because showDisconnectDialog reads the host
                // from remoteFile.
                showDisconnectDialog();
                remoteFile = null;
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();

        if (i.hasExtra("remote")) {
            remoteFile = (CloudFile) i.getSerializableExtra("remote");
            if (remoteFile != null && service != null && shouldPromptDisconnect()) {
                showDisconnectDialog();
                remoteFile = null;
            }
        }
    }

    public final CloudFile getRemoteFile() {
        return remoteFile;
    }

    protected final void showDisconnectDialog() {

        // Falls back to the unknown label when no remote file is pending.
        String host = getString(R.string.unknown);

        if (remoteFile != null) {
            host = remoteFile.getRemote().getHost();
        }

        ConfirmDialog dialog = ConfirmDialog.newInstance(R.string.disconnect, getString(R.string.disconnect_prompt, host), R.string.yes, R.string.no, new ConfirmDialog.ConfirmListener() {
            @Override
            public final void onConfirm(int actionId) {
                startService(new Intent(NetworkedActivity.this, NetworkService.class).setAction("com.rentenix.filemanager.services.DISCONNECT_SFTP"));
            }
        });
        dialog.show(getSupportFragmentManager(), "DISCONNECT_CONFIRM");
    }

    /**
     * Hook for subclasses; by default a pending remote file always gets the prompt.
     */
    protected boolean shouldPromptDisconnect() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        bindService(new Intent(this, NetworkService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unbindService(connection);
    }
}
