/*
 * Receives the folder confirmed with the OK button of FolderChooserDialog.
 */
package us.syvitro.ui.chooser;

import java.io.File;

public interface FolderChooserCallback {
    void onFolderSelected(File file);
}
