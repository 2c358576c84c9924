/*
 * Wraps Material Dialogs to ask for one line of text or a confirmation, and passes the answer to
 * the small callback interfaces declared here. The input dialog reports the typed text on OK and
 * calls onCancel on the negative button. The confirmation goes through the shared us.syvitro
 * dialog helper, and only its positive answer is passed on.
 */
package com.rentenix.filemanager.dialogs;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import master.acefile.manager.R;

/**
 * Text input and yes/no dialogs for the file screens.
 */
public final class DialogUtils {

    public interface InputCallback {
        void onCancel();

        void onInput(String input);
    }

    public interface ChoiceCallback {
        void onChoice(int choice);
    }

    /** prefill may be null for an empty field. */
    public static void showInputDialog(AppCompatActivity activity, int title, int hint, String prefill, final InputCallback callback) {
        // The true argument lets OK submit an empty field, so onInput may receive an empty string.
        new MaterialDialog.Builder(activity)
                .title(title)
                .input(activity.getString(hint), prefill, true, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        callback.onInput(input.toString());
                    }
                })
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        callback.onCancel();
                    }
                })
                .show();
    }

    /** Only the positive button calls back. */
    public static void showConfirmDialog(AppCompatActivity activity, int title, String message, int positive, int negative, final ChoiceCallback callback) {
        us.syvitro.util.DialogUtils.showConfirmDialog(activity, title, message, positive, negative, new us.syvitro.util.DialogUtils.ButtonCallback() {
            @Override
            public void onButton(DialogAction action) {
                // The choice is always the POSITIVE constant's ordinal; negative and neutral
                // answers reach no callback.
                if (action == DialogAction.POSITIVE) callback.onChoice(action.ordinal());
            }
        });
    }
}
