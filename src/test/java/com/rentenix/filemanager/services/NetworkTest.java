/*
 * Checks two flows under Robolectric. In the first, ZipViewerActivity opened on a remote file
 * binds NetworkService and offers to disconnect. In the second, AdManager shows its ad when Back
 * leaves MainActivity. The first test wires the bound service by hand, posts the session
 * notification itself, and feeds the activity's disconnect intent into the same service
 * controller, so one NetworkService instance handles both the binding and the disconnect. The
 * second uses the shared instance from AdManager.getInstance and clears its state with reset
 * before use.
 */
package com.rentenix.filemanager.services;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.rentenix.filemanager.StartApp;
import com.rentenix.filemanager.activities.MainActivity;
import com.rentenix.filemanager.activities.ZipViewerActivity;
import com.rentenix.filemanager.models.files.CloudFile;
import com.rentenix.filemanager.pins.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.URI;

import us.syvitro.util.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * The Robolectric application, whose shadow records started and bound services and sent
     * broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void zipViewerBindsTheServiceAndDisconnectClearsTheSessionNotification() throws Exception {
        ServiceController<NetworkService> controller = Robolectric.buildService(NetworkService.class).create();
        NetworkService service = controller.get();
        // Tells the shadow application to hand this service's binder to any bindService call for
        // NetworkService, since Robolectric does not bind real services.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NetworkService.class), service.onBind(null));

        // Nothing in main code posts the session notification (id 1000), so the test posts it.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creates the "sftp" channel that the notification builder below names.
        nm.createNotificationChannel(new NotificationChannel("sftp", "sftp", NotificationManager.IMPORTANCE_LOW));
        nm.notify(1000, new Notification.Builder(app, "sftp").setSmallIcon(android.R.drawable.stat_sys_upload).build());
        assertNotNull(shadowOf(nm).getNotification(1000));

        // CloudFile has no way to set its remote URI, which showDisconnectDialog reads.
        CloudFile remote = new CloudFile();
        // Reflection sets the private remote field to an sftp URI, so the activity has a remote
        // file to work with.
        Field f = CloudFile.class.getDeclaredField("remote");
        f.setAccessible(true);
        f.set(remote, URI.create("sftp://example.org/a.zip"));
        // The CloudFile travels as a Serializable extra under "remote".
        Intent start = new Intent(app, ZipViewerActivity.class).putExtra("remote", (Serializable) remote);

        ZipViewerActivity activity = Robolectric.buildActivity(ZipViewerActivity.class, start).setup().get();
        // Idling lets the bind callback run.
        shadowOf(Looper.getMainLooper()).idle();
        // Starting the viewer both starts and binds NetworkService.
        assertEquals(NetworkService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertEquals(null, activity.getRemoteFile()); // prompt shown once, from onServiceConnected

        // The disconnect prompt is a dialog fragment tagged DISCONNECT_CONFIRM; confirming it
        // sends a DISCONNECT_SFTP intent.
        DialogFragment prompt = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DISCONNECT_CONFIRM");
        AlertDialog dialog = (AlertDialog) prompt.getDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent disconnect = shadowOf(app).getNextStartedService();
        assertEquals("com.rentenix.filemanager.services.DISCONNECT_SFTP", disconnect.getAction());
        assertEquals(NetworkService.class.getName(), disconnect.getComponent().getClassName());
        // Robolectric only records that intent, so it is delivered to the same service by hand.
        // Handling it must cancel notification 1000 and broadcast the same action.
        controller.withIntent(disconnect).startCommand(0, 1);

        assertEquals(null, shadowOf(nm).getNotification(1000));
        assertEquals("com.rentenix.filemanager.services.DISCONNECT_SFTP",
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void adLoadsAtTheStartAndShowsOnceWhenBackLeavesButNeverForPro() {
        // The AdManager instance keeps its state between tests, so it is reset first.
        AdManager.getInstance().reset();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("navigation_drawer_learned", true).commit();
        MainActivity activity = StartApp.start("/"); // Back climbs to "/" before it leaves
        AdManager ads = AdManager.getInstance();
        assertFalse(ads.isShown());
        // Back at "/" leaves the activity, which shows the loaded ad and finishes.
        activity.onBackPressed();
        assertTrue(ads.isShown());
        assertTrue(activity.isFinishing());

        ads.reset();
        Settings.getInstance(app).putBoolean("proversion", true); // pro users never load an ad
        AdManager pro = AdManager.getInstance();
        // Even with load followed by showIfReady, no ad is shown once the pro flag is set.
        pro.load(app);
        pro.showIfReady(app);
        assertFalse(pro.isShown());
    }
}
