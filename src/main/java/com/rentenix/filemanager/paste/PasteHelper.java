package com.rentenix.filemanager.paste;

/**
 * Pasting support: the answer of FileOperationManager.checkConflicts.
 */
public final class PasteHelper {

    public interface ConflictCallback {
        /** conflict: a name already exists in the target; writeProblem: an item is pasted into its own folder. */
        void onResult(boolean conflict, boolean writeProblem);
    }
}
