/*
 * Builds a two-button AlertDialog from a title, message and button labels kept in the fragment
 * arguments, so those texts survive re-creation of the fragment. The listener lives in a plain
 * field that only newInstance sets, so a fragment the system re-creates has none and its positive
 * button then does nothing. The negative button only dismisses.
 */
package com.rentenix.filemanager.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Yes/no dialog fragment; the listener hears only the positive button.
 */
public class ConfirmDialog extends DialogFragment {

    public interface ConfirmListener {
        void onConfirm(int actionId);
    }

    private ConfirmListener listener;

    public static ConfirmDialog newInstance(int title, String message, int positive, int negative, ConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putString("message", message);
        args.putInt("positive", positive);
        args.putInt("negative", negative);
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getInt("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getInt("positive"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the dialog's button constant, DialogInterface.BUTTON_POSITIVE
                        // (-1) here, not a position.
                        if (listener != null) listener.onConfirm(which);
                    }
                })
                .setNegativeButton(args.getInt("negative"), null)
                .create();
    }
}
