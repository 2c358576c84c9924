package us.syvitro.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;

/**
 * Lists twelve hues around the colour wheel; the row at selectedPosition is checked and picking a
 * row reports its position and colour.
 */
public final class HueColorDialog {

    public interface ColorSelectionListener {
        void onColorSelected(int position, int color);
    }

    public void show(Activity activity, int selectedPosition, final ColorSelectionListener listener) {
        final int[] colors = new int[12];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.HSVToColor(new float[]{i * 30f, 0.8f, 0.9f});
        }
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(ColorPickerDialog.labels(colors), selectedPosition, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onColorSelected(which, colors[which]);
                    }
                })
                .show();
    }
}
