/*
 * Drives the file manager's copy, cut, paste, delete, new-folder and zip operations end to end
 * under Robolectric, against a temporary home folder rebuilt before each test. Each test acts
 * through StartApp helpers on a MainActivity started at that folder. It then checks the real files
 * on disk along with toasts, dialogs and the visible list. Work done on other threads or in
 * PasteService is awaited with waitFor, which keeps pumping the main looper. The paste helper runs
 * the service itself from the intent the activity queued, since Robolectric only records started
 * services.
 */
package com.rentenix.filemanager.operation;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentenix.filemanager.StartApp;
import com.rentenix.filemanager.activities.MainActivity;
import com.rentenix.filemanager.adapters.FileListAdapter;
import com.rentenix.filemanager.models.files.File;
import com.rentenix.filemanager.models.files.LocalFile;
import com.rentenix.filemanager.services.PasteService;
import com.rentenix.filemanager.zip.ZipCreator;
import com.rentenix.filemanager.zip.ZipExtractor;
import com.rentenix.filemanager.zip.ZipListing;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import master.acefile.manager.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpsTest {

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so files
     * written by one test never reach the next.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private java.io.File dir;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The home folder holds a.txt, sub/b.txt and the empty folders dest and dest2; every
        // expected name and content in the tests comes from this layout.
        dir = tmp.newFolder("home");
        write(new java.io.File(dir, "a.txt"), "alpha");
        write(new java.io.File(dir, "sub/b.txt"), "beta");
        new java.io.File(dir, "dest").mkdir();
        new java.io.File(dir, "dest2").mkdir();
        // commit() writes synchronously, so the flag is stored before the activity is launched on
        // the next line.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("navigation_drawer_learned", true).commit();
        activity = StartApp.start(dir.getPath());
    }

    private static java.io.File write(java.io.File f, String text) throws Exception {
        // Creates any missing parent folders so nested paths such as sub/b.txt can be written in
        // one call.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    private static String read(java.io.File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /** Runs the main looper until the condition holds, letting background threads work meanwhile. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 100 rounds of idling plus a 30 ms sleep, roughly three seconds of sleeping,
        // before giving up.
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        // One last idle and check after the loop, so a condition that became true during the final
        // sleep still passes; otherwise the test fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.call());
    }

    private void open(String name) {
        StartApp.tap(activity, name);
        StartApp.waitForLists(activity);
    }

    /** Pastes into the current folder and runs the paste service that the app starts. */
    private PasteService paste(DialogAction answer) throws Exception {
        // A null answer means no conflict dialog is expected; otherwise the dialog must be showing
        // before its button is clicked.
        StartApp.menu(activity, R.id.action_paste);
        if (answer != null) {
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(answer).performClick();
        }
        // Robolectric only records the service intent, so the service is built and given that
        // intent here. The helper then waits until the service stops itself, which marks the paste
        // as finished.
        waitFor(() -> shadowOf(activity).peekNextStartedService() != null);
        final PasteService service = Robolectric.buildService(PasteService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 0).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        // Waits for the lists to refresh so callers read the new folder contents.
        StartApp.waitForLists(activity);
        return service;
    }

    @Test
    public void copyOrCutThenPasteElsewhere() throws Exception {
        StartApp.select(activity, "a.txt", "sub");
        StartApp.menu(activity, R.id.action_copy);
        // Copying clears the selection.
        assertEquals(0, ((FileListAdapter) StartApp.list(activity).getAdapter()).countSelected());
        open("dest");
        // There is no existing file at dest, so no dialog is expected.
        PasteService service = paste(null);
        java.io.File dest = new java.io.File(dir, "dest");
        assertEquals("alpha", read(new java.io.File(dest, "a.txt")));
        assertEquals("beta", read(new java.io.File(dest, "sub/b.txt")));
        // A copy leaves the source in place.
        assertTrue(new java.io.File(dir, "a.txt").exists());
        // The refreshed list shows the folder sub ahead of the file a.txt.
        assertEquals(Arrays.asList("sub", "a.txt"), StartApp.names(activity));

        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The finished copy posts its notification under id 100. Its title uses the copy string,
        // and tapping it opens MainActivity at the destination through the "path" extra.
        Notification n = shadowOf(nm).getNotification(100);
        assertEquals(service.getString(R.string.operation_complete, service.getString(R.string.copy)),
                n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(dest.getPath(), tap.getStringExtra("path"));

        // cut: sources gone, files and folders at the destination, pasted once
        activity.onBackPressed();
        StartApp.waitForLists(activity);
        StartApp.select(activity, "a.txt", "sub");
        StartApp.menu(activity, R.id.action_cut);
        open("dest2");
        paste(null);
        java.io.File dest2 = new java.io.File(dir, "dest2");
        assertEquals("alpha", read(new java.io.File(dest2, "a.txt")));
        assertEquals("beta", read(new java.io.File(dest2, "sub/b.txt")));
        assertFalse(new java.io.File(dir, "a.txt").exists());
        assertFalse(new java.io.File(dir, "sub").exists());
        // After a cut has been pasted the paste item is hidden, so the same files cannot be pasted
        // twice.
        assertFalse(StartApp.menuItem(activity, R.id.action_paste).isVisible());
    }

    @Test
    public void pasteAsksSkipOrOverwriteAndRefusesTheFilesOwnFolder() throws Exception {
        // dest already holds an a.txt with different content, so pasting there raises the conflict
        // dialog.
        java.io.File target = write(new java.io.File(dir, "dest/a.txt"), "old");
        StartApp.select(activity, "a.txt");
        StartApp.menu(activity, R.id.action_copy);
        // Pasting into the home folder, where a.txt came from, only shows a toast and starts no
        // service.
        StartApp.menu(activity, R.id.action_paste);
        waitFor(() -> activity.getString(R.string.paste_write_problem).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(activity).peekNextStartedService());

        open("dest");
        paste(DialogAction.NEGATIVE);
        assertEquals("skip keeps the target", "old", read(target));
        // The copied selection is still available after the first paste, so a second paste works.
        paste(DialogAction.POSITIVE);
        assertEquals("overwrite replaces it", "alpha", read(target));
    }

    @Test
    public void aFileThatCannotBeWrittenIsNamedAndAMoveKeepsIt() throws Exception {
        new java.io.File(dir, "dest/sub/b.txt").mkdirs();   // a folder holds the file's name
        StartApp.select(activity, "sub");
        StartApp.menu(activity, R.id.action_cut);
        open("dest");
        // Answering overwrite cannot help here, because the file cannot be written where a folder
        // stands. The error names b.txt, and the move keeps the source.
        paste(DialogAction.POSITIVE);
        assertEquals("beta", read(new java.io.File(dir, "sub/b.txt")));
        assertEquals(activity.getString(R.string.failed_make_file, "b.txt"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesTreesAndCountsFailures() throws Exception {
        StartApp.select(activity, "sub", "a.txt");
        StartApp.menu(activity, R.id.action_delete);
        // Delete finishes in the background, so the test waits for its success toast.
        waitFor(() -> activity.getString(R.string.file_delete_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new java.io.File(dir, "sub").exists());
        assertFalse(new java.io.File(dir, "a.txt").exists());
        StartApp.waitForLists(activity);
        // Only the two empty destination folders remain.
        assertEquals(Arrays.asList("dest", "dest2"), StartApp.names(activity));

        // a folder that is already gone counts as a failure
        StartApp.select(activity, "dest");
        // dest stays selected in the list but is removed on disk; File.delete succeeds because
        // dest is empty. Deleting it from the app then fails once, so the failure toast carries
        // the count 1.
        new java.io.File(dir, "dest").delete();
        StartApp.menu(activity, R.id.action_delete);
        waitFor(() -> activity.getString(R.string.file_delete_failed, 1).equals(ShadowToast.getTextOfLatestToast()));
    }

    private void newFolder(String name) {
        // fab2 opens the name dialog. The helper types the name, confirms and idles so the folder
        // exists before the caller checks.
        activity.findViewById(R.id.fab2).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newFolderFromFab() throws Exception {
        newFolder("Photos");
        assertTrue(new java.io.File(dir, "Photos").isDirectory());
        // An empty name falls back to the untitled string.
        newFolder("");
        assertTrue(new java.io.File(dir, activity.getString(R.string.untitled)).isDirectory());
        // A second folder with the same name is refused with a toast.
        newFolder("Photos");
        assertEquals(activity.getString(R.string.directory_already_exists), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zipThenListAndExtract() throws Exception {
        StartApp.select(activity, "a.txt");
        // With only a text file selected, extract is hidden.
        assertFalse("extract is for zip files only", StartApp.menuItem(activity, R.id.action_extract).isVisible());
        // The second select adds sub to a.txt, as the extracted archive holds both; the archive is
        // named sub.zip.
        StartApp.select(activity, "sub");
        StartApp.menu(activity, R.id.action_zip);
        waitFor(() -> StartApp.names(activity).contains("sub.zip"));

        StartApp.select(activity, "sub.zip");
        StartApp.menu(activity, R.id.action_extract);
        // Extraction writes into a folder named after the archive with " (1)" added, as the
        // archive itself already has the plain name.
        java.io.File unpacked = new java.io.File(dir, "sub (1).zip");
        waitFor(() -> StartApp.names(activity).contains(unpacked.getName()));
        assertEquals("alpha", read(new java.io.File(unpacked, "a.txt")));
        assertEquals("beta", read(new java.io.File(unpacked, "sub/b.txt")));

        // Clears cached archive listings so opening sub.zip reads the new archive.
        ZipListing.clearCache();
        open("sub.zip");
        assertEquals(Arrays.asList("sub", "a.txt"), StartApp.names(activity));
    }

    @Test
    public void zipIntoAFolderThatIsGoneClosesItsDialog() throws Exception {
        // Points the zip output at a folder that does not exist; the test passes once the zip
        // dialog is no longer showing.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("zip_create_path", new java.io.File(dir, "gone").getPath()).commit();
        StartApp.select(activity, "a.txt");
        StartApp.menu(activity, R.id.action_zip);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void extractSkipsEntriesLeavingTheFolder() throws Exception {
        java.io.File evil = new java.io.File(dir, "evil.zip");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(evil));
        // The first entry's name climbs out of the extraction folder with "../", while the second
        // stays inside. Each entry holds one byte.
        zip.putNextEntry(new ZipEntry("../escaped.txt")); zip.write(1);
        zip.putNextEntry(new ZipEntry("ok.txt")); zip.write(2);
        zip.close();
        // A one-element array lets the anonymous callback set a flag that the waiting lambda
        // reads.
        final boolean[] done = new boolean[1];
        ZipExtractor.extract(activity, dir.getPath(), Arrays.<File>asList(new LocalFile(evil)), new ZipCreator.ZipCreatorCallback() {
            @Override public void onSuccess() { done[0] = true; }
            @Override public void onFailure() { }
        });
        waitFor(() -> done[0]);
        java.io.File target = new java.io.File(dir, "evil (1).zip");
        assertTrue(new java.io.File(target, "ok.txt").exists());
        // ../escaped.txt resolved from "evil (1).zip" would land in dir. Its absence shows that
        // entry was skipped, while ok.txt was still extracted.
        assertFalse(new java.io.File(dir, "escaped.txt").exists());
    }
}
