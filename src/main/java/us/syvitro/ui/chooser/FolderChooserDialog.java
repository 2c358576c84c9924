/*
 * Lets the user walk the folder tree from external storage, one dialog per folder, and confirm
 * one. Each show lists the subfolders of current in sorted order, with ".." first when a parent
 * exists. A tap moves current and calls show again for a fresh dialog, while OK hands current to
 * the callback. current is kept between calls, so a later show starts where the last one ended.
 */
package us.syvitro.ui.chooser;

import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the subfolders of the current folder, with ".." first to go up; tapping a folder opens it
 * and the positive button hands the current folder to the callback.
 */
public final class FolderChooserDialog {
    private final AppCompatActivity activity;
    private final FolderChooserCallback callback;
    private File current = Environment.getExternalStorageDirectory();

    public FolderChooserDialog(AppCompatActivity activity, FolderChooserCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public final void show() {
        final List<File> folders = new ArrayList<>();
        File[] children = current.listFiles();
        // listFiles is null for an unreadable folder, which leaves a list holding only "..", or
        // nothing at all.
        if (children != null) {
            Arrays.sort(children);
            for (File f : children) if (f.isDirectory()) folders.add(f);
        }
        // False only at the file system root, where ".." is left out and row positions map
        // straight onto folders.
        final boolean hasParent = current.getParentFile() != null;
        List<String> names = new ArrayList<>();
        if (hasParent) names.add("..");
        for (File f : folders) names.add(f.getName());

        new MaterialDialog.Builder(activity)
                .title(current.getAbsolutePath())
                .items(names)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        dialog.dismiss();
                        // With a parent, row 0 is ".." and row n is folders[n-1]; for example,
                        // tapping the third row opens folders[1].
                        if (hasParent && position == 0) current = current.getParentFile();
                        else current = folders.get(hasParent ? position - 1 : position);
                        show();
                    }
                })
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        callback.onFolderSelected(current);
                    }
                })
                .show();
    }
}
