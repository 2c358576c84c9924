/*
 * Runs paste and delete jobs for lists of files on AsyncTask's thread pool, at most one of each
 * kind at a time, and a background check for name clashes before a paste. PasteTask first sums the
 * bytes to copy and reports the total to the PasteService. It then copies each file or folder into
 * the destination, reporting progress per file, and deletes sources when mode is 2. DeleteTask
 * deletes the list one file at a time through each file's own delete callback and shows progress
 * in a dialog. Both tasks broadcast Main1.LIST_CHANGED when done.
 */
package com.rentenix.filemanager.operation;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentenix.filemanager.paste.PasteHelper;
import com.rentenix.filemanager.fileops.Prefs;
import com.rentenix.filemanager.services.PasteService;
import com.rentenix.filemanager.tasks.TaskHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import master.acefile.manager.R;

import us.syvitro.k.DeviceUtils;
import us.syvitro.util.ToastUtils;

public final class FileOperationManager {
  /**
   * Holds the last delete started; a new one is refused while this one is pending or running.
   */
  private DeleteTask deleteTask;
  /**
   * Set back to null in onPostExecute, so after a paste finishes the next startPaste always builds
   * a new task.
   */
  private PasteTask pasteTask;
  private static FileOperationManager instance;

  public interface OperationCallback {
    void onSuccess();

    void onFailure();
  }

  public static FileOperationManager getInstance() {
    if (instance == null) instance = new FileOperationManager();
    return instance;
  }

  public final void startPaste(
      PasteService context,
      List<com.rentenix.filemanager.models.files.File> files,
      File destinationDir,
      int mode,
      int action) {
    // A paste requested while another is pending or running is dropped without a callback and is
    // not queued.
    if (pasteTask != null
        && (pasteTask.getStatus() == AsyncTask.Status.PENDING
            || pasteTask.getStatus() == AsyncTask.Status.RUNNING)) return;
    pasteTask = new PasteTask(context, destinationDir, mode, action);
    pasteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, files);
  }

  public final void startDelete(
      AppCompatActivity context,
      List<com.rentenix.filemanager.models.files.File> filesToDelete,
      OperationCallback callback) {
    if (deleteTask != null
        && (deleteTask.getStatus() == AsyncTask.Status.PENDING
            || deleteTask.getStatus() == AsyncTask.Status.RUNNING)) return;
    deleteTask = new DeleteTask(context, filesToDelete, callback);
    deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Each target path is the destination plus the source's name. WRITE_PROBLEM is set when a source
   * already sits in the destination folder, and CONFLICT when a target name exists. The loop stops
   * at the first conflict, so sources after it are not checked for WRITE_PROBLEM.
   */
  public final void checkConflicts(
      final ArrayList<com.rentenix.filemanager.models.files.File> pasteList,
      final String destinationPath,
      final PasteHelper.ConflictCallback conflictCallback) {
    new AsyncTask<Void, Void, Void>() {
      boolean CONFLICT = false, WRITE_PROBLEM = false;

      @Override
      protected final Void doInBackground(Void[] params) {
        for (com.rentenix.filemanager.models.files.File oldFile : pasteList) {
          File newFile = new File(destinationPath, oldFile.getName());
          if (oldFile.getFile().getParent().equals(destinationPath)) WRITE_PROBLEM = true;
          if (newFile.exists()) {
            CONFLICT = true;
            break;
          }
        }
        return null;
      }

      @Override
      protected final void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // onPostExecute runs on the main thread, so the callback can touch views directly.
        conflictCallback.onResult(CONFLICT, WRITE_PROBLEM);
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  private final class PasteTask
      extends AsyncTask<List<com.rentenix.filemanager.models.files.File>, String, Void> {
    @Override
    protected final void onPreExecute() {}

    @SafeVarargs
    @Override
    protected final Void doInBackground(List<com.rentenix.filemanager.models.files.File>... params) {
      // Sums sizes before any copying: plain files by getSize, folders by walking their contents
      // with computeSize. For example, a 10-byte file plus a folder holding 5-byte and 7-byte
      // files gives 22.
      long total = 0;
      for (com.rentenix.filemanager.models.files.File f : params[0]) {
        if (!f.isDirectory()) total += f.getSize();
        else total += computeSize(f.getFile().listFiles());
      }
      service.setTotalBytes(total);

      List<com.rentenix.filemanager.models.files.File> files = params[0];
      File targetDir = destination;
      // Cancellation is checked before each top-level item; an item already being copied,
      // including a whole folder, is finished first.
      if (!isCancelled()) {
        for (com.rentenix.filemanager.models.files.File oldFile : files) {
          if (isCancelled()) break;
          if (!oldFile.isDirectory()) {
            String targetName = oldFile.getName();
            String targetDirPath = targetDir.getPath();
            File dir = new File(targetDirPath);
            File newFile = new File(dir, targetName);
            // Files land directly in the destination under their own name; folders go through
            // copyDirectory, which creates destination/name, so /a/pics pasted into /b becomes
            // /b/pics.
            copyFile(new File(oldFile.getPath()), newFile);
          } else copyDirectory(oldFile.getFile(), targetDir);
        }
      }

      return null;
    }

    @Override
    protected final void onPostExecute(Void aVoid) {
      // Runs on the main thread; the service is notified first, then the names collected in errors
      // are shown.
      service.onOperationComplete(mode);
      // The targets that could not be written are named once the paste is done.
      if (!errors.isEmpty())
        ToastUtils.showToast(service, service.getString(R.string.failed_make_file, errors.trim()), Toast.LENGTH_LONG);
      service.sendBroadcast(new Intent("Main1.LIST_CHANGED"));
      service.stopSelf();
      pasteTask = null;
    }

    @Override
    protected final void onProgressUpdate(String[] progress) {
      // progress[0] is a byte count as text and progress[1] is the file name, both published by
      // copyFile.
      service.updateProgress(progress[0], progress[1]);
    }

    private PasteService service;
    private File destination;
    private int mode, conflictMode;
    /**
     * Newline-separated names of targets that failed with an IOException or NullPointerException;
     * SecurityException failures only show a toast and are not added here.
     */
    private String errors = "";

    public PasteTask(PasteService service, File dest, int mode, int action) {
      this.mode = mode;
      this.service = service;
      destination = dest;
      conflictMode = action;
    }

    /**
     * Returns 0 for a null array (not a directory or unreadable) or an empty one, and otherwise
     * recurses into subfolders and adds up file lengths.
     */
    private long computeSize(File[] fileList) {
      long size = 0;

      if (fileList == null || fileList.length == 0) return 0;
      else {
        for (File f : fileList) {
          if (!f.isDirectory()) size += f.length();
          else size += computeSize(f.listFiles());
        }
      }

      return size;
    }

    private void copyDirectory(File source, File target) {
      File[] files = source.listFiles();
      File dir = new File(target, source.getName());
      String SD_CARD_ROOT = Prefs.getInstance(service).getString("external_sd_uri", null);

      // When SAF is available, a URI is stored and the folder is not writable, the folder is made
      // as a DocumentFile; if that returns null the whole subtree is skipped, including the source
      // deletion at the end.
      if (!dir.exists()) {
        if (DeviceUtils.isSafAvailable()
            && SD_CARD_ROOT != null
            && !dir.canWrite()) {
          if (DeviceUtils.getDocumentFile(service, dir, true, SD_CARD_ROOT) == null)
            return;
        } else dir.mkdirs();
      }
      // A null listing copies nothing but still reaches the mode check below.
      if (files != null && files.length > 0)
        for (File f : files) {
          if (!f.isDirectory()) copyFile(f, new File(dir, f.getName()));
          else copyDirectory(f, dir);
        }
      // For a move the source folder goes only once it is empty: each child that was moved left
      // it, and one that failed or was skipped keeps the folder, and itself, in place.
      if (mode == 2) source.delete();
    }

    private void copyFile(File source, File target) {
      // With conflictMode 121, an existing target file is left untouched, and nothing is copied or
      // published as progress.
      if (conflictMode == 121 && target.exists() && !target.isDirectory())
        Log.e("skip", "true " + conflictMode + " " + target.exists() + " " + !target.isDirectory());
      else {
        // With conflictMode 122, the existing target is deleted first, falling back to its
        // DocumentFile when a plain delete fails and SAF is available.
        if (conflictMode == 122 && target.exists() && !target.isDirectory()) {
          Log.e(
              "skip1", "true " + conflictMode + " " + target.exists() + " " + !target.isDirectory());
          if (!target.delete() && DeviceUtils.isSafAvailable()) {
            String SD_CARD_ROOT = Prefs.getInstance(service).getString("external_sd_uri", null);
            DocumentFile targetFile =
                DeviceUtils.findDocumentFile(service, target, SD_CARD_ROOT);
            if (targetFile != null) targetFile.delete();
          }
        }

        Log.e("skip2", "false " + conflictMode + " " + target.exists() + " " + !target.isDirectory());
        // The length is read before copying, so the final progress report carries the source size
        // even after mode 2 deletes the source.
        String bytes = "" + source.length();
        String fileName = source.getName();
        // Reports 0 bytes so the service can show this file's name before its copy starts.
        publishProgress(new String[] {"0", fileName});

        String SD_CARD_ROOT = Prefs.getInstance(service).getString("external_sd_uri", null);
        // Writes go through a DocumentFile descriptor only when SAF is available, a URI is stored
        // and the target is not writable as a plain File; otherwise the plain channel copy below
        // is used.
        if (DeviceUtils.isSafAvailable()
            && SD_CARD_ROOT != null
            && !target.canWrite()
        ) // special handling if we're trying to copy over to the ext sd card
        {
          try {
            DocumentFile targetDocumentFile =
                DeviceUtils.getDocumentFile(service, target, false, SD_CARD_ROOT);
            // Turning a missing document into an IOException routes it to the catch that records
            // the target name in errors.
            if (targetDocumentFile == null) throw new IOException("no document for " + target);
            ContentResolver contentResolver = service.getContentResolver();
            ParcelFileDescriptor outputPfd =
                contentResolver.openFileDescriptor(targetDocumentFile.getUri(), "w");
            Log.e("new", "app saved as " + targetDocumentFile.getName());
            FileInputStream inStream = new FileInputStream(source);
            FileOutputStream outStream = new FileOutputStream(outputPfd.getFileDescriptor());
            // Sources of Integer.MAX_VALUE bytes or more are copied in 4096-byte chunks; smaller
            // ones go in one channel transfer from position 0 for the full size.
            if (inStream.getChannel().size() >= Integer.MAX_VALUE) {
              byte[] data = new byte[4096];
              int count;

              while ((count = inStream.read(data)) > 0) outStream.write(data, 0, count);
            } else
              outStream.getChannel().transferFrom(inStream.getChannel(), 0, inStream.getChannel().size());
            inStream.close();
            outStream.close();
            outputPfd.close();
            Log.e("skip3", "success");
            // The source is removed only after all three closes ran without an exception; if a
            // plain delete fails, the source's DocumentFile is deleted instead.
            if (mode == 2) {
              // the copy succeeded, so remove the source
              if (!source.delete()) {
                DocumentFile sourceFile =
                    DeviceUtils.findDocumentFile(
                        service, source, Prefs.getInstance(service).getString("external_sd_uri", null));
                if (sourceFile != null)
                sourceFile.delete();
              }
            }
          } catch (NullPointerException | IOException e) {
            e.printStackTrace();
            String name = String.format("%s", target.getName());
            errors = errors.concat(name);
            errors = errors.concat("\n");
          } catch (SecurityException se) {
            se.printStackTrace();
            // doInBackground runs on a worker thread, so the toast is posted to the main looper.
            new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                  @Override
                  public final void run() {
                    ToastUtils.showShortToastResource(service, R.string.error_permission_denied);
                  }
                });
          }
        } else
          try {
            // Missing parent folders are created first, so a target inside a folder that does not
            // exist yet can still be written.
            if (target.getParentFile() != null && !target.getParentFile().exists())
              target.getParentFile().mkdirs();

            // try-with-resources closes both streams even when the transfer throws.
            try (FileInputStream inStream = new FileInputStream(source);
                FileOutputStream outStream = new FileOutputStream(target)) {
              FileChannel inChannel = inStream.getChannel(), outChannel = outStream.getChannel();
              outChannel.transferFrom(inChannel, 0, inChannel.size());
            }
            Log.e("skip", "success");
            if (mode == 2) source.delete();
          } catch (NullPointerException | IOException e) {
            e.printStackTrace();
            errors = errors.concat(String.format("%s", target.getName())).concat("\n");
          } catch (SecurityException se) {
            se.printStackTrace();
            new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                  @Override
                  public final void run() {
                    ToastUtils.showShortToastResource(service, R.string.error_permission_denied);
                  }
                });
          }
        // Published after the attempt whether or not it succeeded, so progress also advances by
        // the source size for failed files.
        publishProgress(new String[] {bytes, fileName});
      }
    }
  }

  /**
   * Deletes files one after another through each file's own delete, with a TaskHolder callback
   * that drops the head of the list and starts the next, while a non-cancelable dialog shows the
   * count and percent.
   */
  private final class DeleteTask extends AsyncTask<Void, Integer, Void> {
    private AppCompatActivity activity;
    private List<com.rentenix.filemanager.models.files.File> files;
    private MaterialDialog dialog;
    private final OperationCallback callback;
    private int failureCount = 0;

    // Number of files queued for deletion.
    private int totalCount = 0;
    private int retries = 3;

    public DeleteTask(
        AppCompatActivity activity,
        List<com.rentenix.filemanager.models.files.File> filesToDelete,
        OperationCallback callback) {
      this.activity = activity;
      // The caller's list is kept as is and emptied by deleteNext, so it no longer holds the files
      // once the chain has run.
      this.files = filesToDelete;
      this.totalCount = files.size();
      this.callback = callback;
    }

    @Override
    protected final void onPreExecute() {
      dialog =
          new MaterialDialog.Builder(activity)
              .title(R.string.deleting)
              .content(R.string.empty)
              .progress(false, 100)
              .cancelable(false)
              .build();
      dialog.show();
    }

    @Override
    protected final Void doInBackground(Void[] params) {
      deleteNext();
      return null;
    }

    @Override
    protected final void onPostExecute(Void param) {
      dialog.dismiss();
      activity.sendBroadcast(new Intent("Main1.LIST_CHANGED"));
      dialog = null;

      Log.v("FabDelete", "No files left in CAB, invalidating empty text and CAB.");
      // Success only when no file reached onCancelled; otherwise failureCount goes into the
      // failure message.
      if (failureCount == 0) {
        if (callback != null) callback.onSuccess();

        ToastUtils.showShortToastResource(activity, R.string.file_delete_success);
      } else {
        if (callback != null) callback.onFailure();

        ToastUtils.showToast(activity, activity.getString(R.string.file_delete_failed, failureCount), Toast.LENGTH_LONG);
      }
    }

    @Override
    protected final void onProgressUpdate(Integer[] params) {
      // Percent of the starting count, e.g. 3 of 4 done gives 300 / 4 = 75; totalCount is not zero
      // here, because an empty list publishes nothing.
      dialog.setProgress(params[0] * 100 / totalCount);
      dialog.setContent(params[0] + "/" + totalCount);
    }

    public final void deleteNext() {
      Log.v("FabDelete", "Deleting next file...");
      // An empty list ends the chain; with an empty starting list nothing is deleted and no
      // progress is published.
      if (files.size() == 0) return;

      Log.v("FabDelete", "Deleting: " + files.get(0));
      TaskHolder.TaskCallback callback =
          new TaskHolder.TaskCallback() {
            @Override
            public final void onDone() {
              // The head is removed only after this broadcast, so files.get(0) here is the file
              // that was just deleted.
              Log.e("FabDelete", "Deleting Success: " + files.get(0));
              activity.sendBroadcast(
                  new Intent("remove_item").putExtra(" file", files.get(0)));
              files.remove(0);
              // The done count is totalCount minus what remains, e.g. 5 queued with 2 left reports
              // 3.
              publishProgress(totalCount - files.size());
              deleteNext();
            }

            @Override
            public final void onCancelled() {
              Log.e("FabDelete", "Deleting Failed: " + files.get(0));
              // A failed file is counted and dropped, and the chain moves on rather than stopping.
              failureCount++;
              files.remove(0);
              publishProgress(totalCount - files.size());
              deleteNext();
            }
          };
      files.get(0).delete(activity, callback);
    }
  }
}
