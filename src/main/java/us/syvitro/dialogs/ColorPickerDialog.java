package us.syvitro.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

/**
 * Lists the material primary colours; the row at selectedPosition is checked. Picking a row
 * reports its position and colour, dismissing the dialog reports a cancel.
 */
public final class ColorPickerDialog {

    public interface ColorChangeListener {
        void onColorChanged(int position, int color);

        void onCancelled();
    }

    static final int[] COLORS = {0xFFF44336, 0xFFE91E63, 0xFF2196F3, 0xFF3F51B5, 0xFF673AB7, 0xFF009688,
            0xFF4CAF50, 0xFFFF9800, 0xFF795548, 0xFF607D8B};

    public void show(Activity activity, int selectedPosition, final ColorChangeListener listener) {
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(labels(COLORS), selectedPosition, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onColorChanged(which, COLORS[which]);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancelled();
                    }
                })
                .show();
    }

    /** One swatch row per colour: a block in that colour followed by its hex value. */
    static CharSequence[] labels(int[] colors) {
        CharSequence[] labels = new CharSequence[colors.length];
        for (int i = 0; i < colors.length; i++) {
            SpannableString label = new SpannableString("\u2588\u2588  #" + Integer.toHexString(colors[i]).substring(2).toUpperCase());
            label.setSpan(new ForegroundColorSpan(colors[i]), 0, 2, 0);
            labels[i] = label;
        }
        return labels;
    }
}
