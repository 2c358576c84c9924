package com.rentenix.filemanager.operation;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentenix.filemanager.StartApp;
import com.rentenix.filemanager.activities.MainActivity;
import com.rentenix.filemanager.fileops.Prefs;
import com.rentenix.filemanager.fileops.StorageInfo;
import com.rentenix.filemanager.models.files.File;
import com.rentenix.filemanager.models.files.LocalFile;
import com.rentenix.filemanager.paste.PasteHelper;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import master.acefile.manager.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpsTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private java.io.File dir;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        dir = tmp.newFolder("home");
        write(new java.io.File(dir, "a.txt"), "alpha");
        activity = StartApp.start(dir.getPath());
    }

    private static java.io.File write(java.io.File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    private static String read(java.io.File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /** Runs the main looper until the condition holds, letting background threads work meanwhile. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.call());
    }

    private PasteService paste(java.io.File dest, int mode, int copyMode, java.io.File... files) throws Exception {
        ArrayList<LocalFile> list = new ArrayList<>();
        for (java.io.File f : files) list.add(new LocalFile(f));
        Intent intent = new Intent(activity, PasteService.class).putParcelableArrayListExtra("files", list)
                .putExtra("destPath", dest.getPath()).putExtra("mode", mode).putExtra("copy_mode", copyMode);
        final PasteService service = Robolectric.buildService(PasteService.class, intent).create().startCommand(0, 0).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        return service;
    }

    @Test
    public void pasteCopiesAndMovesWithNotification() throws Exception {
        java.io.File dest = tmp.newFolder("dest");
        java.io.File tree = write(new java.io.File(dir, "sub/b.txt"), "beta").getParentFile();
        PasteService service = paste(dest, 1, 0, new java.io.File(dir, "a.txt"), tree);
        assertEquals("alpha", read(new java.io.File(dest, "a.txt")));
        assertEquals("beta", read(new java.io.File(dest, "sub/b.txt")));
        assertTrue(new java.io.File(dir, "a.txt").exists());

        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(100);
        assertEquals(service.getString(R.string.operation_complete, service.getString(R.string.copy)),
                n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(dest.getPath(), tap.getStringExtra("path"));

        // cut: sources gone, files and folders at the destination
        java.io.File dest2 = tmp.newFolder("dest2");
        paste(dest2, 2, 0, new java.io.File(dir, "a.txt"), tree);
        assertEquals("alpha", read(new java.io.File(dest2, "a.txt")));
        assertEquals("beta", read(new java.io.File(dest2, "sub/b.txt")));
        assertFalse(new java.io.File(dir, "a.txt").exists());
        assertFalse(tree.exists());
    }

    @Test
    public void pasteConflictAnswers() throws Exception {
        java.io.File dest = tmp.newFolder("dest");
        java.io.File target = write(new java.io.File(dest, "a.txt"), "old");
        paste(dest, 1, 121, new java.io.File(dir, "a.txt"));
        assertEquals("skip keeps the target", "old", read(target));
        paste(dest, 1, 122, new java.io.File(dir, "a.txt"));
        assertEquals("overwrite replaces it", "alpha", read(target));

        final boolean[] answer = new boolean[3];
        PasteHelper.ConflictCallback cb = (conflict, writeProblem) -> {
            answer[0] = true; answer[1] = conflict; answer[2] = writeProblem;
        };
        ArrayList<File> list = new ArrayList<>(Arrays.asList(new LocalFile(new java.io.File(dir, "a.txt"))));
        FileOperationManager.getInstance().checkConflicts(list, dest.getPath(), cb);
        waitFor(() -> answer[0]);
        assertTrue(answer[1]); assertFalse(answer[2]);
        answer[0] = false;
        FileOperationManager.getInstance().checkConflicts(list, dir.getPath(), cb);
        waitFor(() -> answer[0]);
        assertTrue("same folder is a write problem", answer[2]);
    }

    @Test
    public void deleteRemovesTreesAndCountsFailures() throws Exception {
        java.io.File tree = write(new java.io.File(dir, "sub/deep/b.txt"), "beta").getParentFile().getParentFile();
        final int[] result = new int[1];
        FileOperationManager.OperationCallback cb = new FileOperationManager.OperationCallback() {
            @Override public void onSuccess() { result[0] = 1; }
            @Override public void onFailure() { result[0] = 2; }
        };
        List<File> files = new ArrayList<>(Arrays.asList(new LocalFile(tree), new LocalFile(new java.io.File(dir, "a.txt"))));
        FileOperationManager.getInstance().startDelete(activity, files, cb);
        waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
        assertFalse(tree.exists());
        assertFalse(new java.io.File(dir, "a.txt").exists());

        result[0] = 0;
        files = new ArrayList<>(Arrays.asList(new LocalFile(new java.io.File(dir, "missing"))));
        FileOperationManager.getInstance().startDelete(activity, files, cb);
        waitFor(() -> result[0] != 0);
        assertEquals(2, result[0]);
        assertEquals(activity.getString(R.string.file_delete_failed, 1), ShadowToast.getTextOfLatestToast());
    }

    private void newFolder(String name) {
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
        newFolder("");
        assertTrue(new java.io.File(dir, activity.getString(R.string.untitled)).isDirectory());
        newFolder("Photos");
        assertEquals(activity.getString(R.string.directory_already_exists), ShadowToast.getTextOfLatestToast());
    }

    private static List<String> names(List<File> files) {
        List<String> names = new ArrayList<>();
        for (File f : files) names.add(f.getName());
        return names;
    }

    @Test
    public void zipListAndExtract() throws Exception {
        java.io.File out = tmp.newFolder("zips"), unpacked = tmp.newFolder("unpacked");
        write(new java.io.File(dir, "sub/b.txt"), "beta");
        Prefs.getInstance(activity).putString("zip_create_path", out.getPath());
        Prefs.getInstance(activity).putString("zip_extract_path", unpacked.getPath());
        final int[] result = new int[1];
        ZipCreator.ZipCreatorCallback cb = new ZipCreator.ZipCreatorCallback() {
            @Override public void onSuccess() { result[0] = 1; }
            @Override public void onFailure() { result[0] = 2; }
        };
        List<File> files = Arrays.<File>asList(new LocalFile(new java.io.File(dir, "a.txt")), new LocalFile(new java.io.File(dir, "sub")));
        ZipCreator.create(activity, dir.getPath(), files, cb);
        waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
        java.io.File zip = new java.io.File(out, "a.txt.zip");
        assertTrue(zip.exists());
        result[0] = 0;
        ZipCreator.create(activity, dir.getPath(), files, cb);
        waitFor(() -> result[0] != 0);
        assertTrue("a second archive gets a free name", new java.io.File(out, "a.txt (1).zip").exists());

        ZipListing.clearCache();
        assertEquals(Arrays.asList("a.txt", "sub"), names(StorageInfo.loadDirectory(zip, null, activity).files));
        assertEquals(Arrays.asList("b.txt"), names(StorageInfo.loadDirectory(zip, "sub", activity).files));

        result[0] = 0;
        ZipExtractor.extract(activity, dir.getPath(), Arrays.<File>asList(new LocalFile(zip)), cb);
        waitFor(() -> result[0] != 0);
        assertEquals("alpha", read(new java.io.File(unpacked, "a.txt.zip/a.txt")));
        assertArrayEquals(Files.readAllBytes(new java.io.File(dir, "sub/b.txt").toPath()),
                Files.readAllBytes(new java.io.File(unpacked, "a.txt.zip/sub/b.txt").toPath()));
    }

    @Test
    public void extractSkipsEntriesLeavingTheFolder() throws Exception {
        java.io.File evil = new java.io.File(dir, "evil.zip");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(evil));
        zip.putNextEntry(new ZipEntry("../escaped.txt")); zip.write(1);
        zip.putNextEntry(new ZipEntry("ok.txt")); zip.write(2);
        zip.close();
        final boolean[] done = new boolean[1];
        ZipExtractor.extract(activity, dir.getPath(), Arrays.<File>asList(new LocalFile(evil)), new ZipCreator.ZipCreatorCallback() {
            @Override public void onSuccess() { done[0] = true; }
            @Override public void onFailure() { }
        });
        waitFor(() -> done[0]);
        java.io.File target = new java.io.File(dir, "evil (1).zip");
        assertTrue(new java.io.File(target, "ok.txt").exists());
        assertFalse(new java.io.File(dir, "escaped.txt").exists());
    }
}
