/*
 * Gives settings screens two color pickers, the pro upgrade dialog and back navigation through a
 * fragment back stack. For type 0 both pickers preselect the stored theme color position, and for
 * any other type the accent position. Each picker routes the chosen color by the same type to
 * setThemeColor or setAccentColor.
 */
package us.syvitro.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

import us.syvitro.R2;
import us.syvitro.dialogs.ColorPickerDialog;
import us.syvitro.dialogs.HueColorDialog;
import us.syvitro.util.Settings;

public abstract class BaseSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Type 0 picks the theme (primary) color, any other type the accent color.
     */
    public final void openColorChooser(int type) {
        if (type == 0) {
            showPrimaryColorPicker(type);
        } else {
            showAccentColorPicker(type);
        }
    }

    /**
     * Offers the pro version; "Buy" opens its store page.
     */
    public final void showUpgradeDialog(int type) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R2.string.purchase_message, getString(R2.string.purchase_app_name)))
                .setPositiveButton("Buy", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openProPage();
                    }
                })
                .setNegativeButton(R2.string.cancel, null)
                .show();
    }

    public final void showAccentColorPicker(final int type) {
        int selectedPosition = 0;
        switch (type) {
            case 0:
                selectedPosition = Settings.getInstance(this).getThemeColorPosition();
                break;
            default:
                selectedPosition = Settings.getInstance(this).getAccentColorPosition();
                break;
        }
        // The dialog is shown only while the activity is not finishing, because attaching a dialog
        // to a window that is being torn down can fail.
        if (!BaseSettingsActivity.this.isFinishing()) {
            new HueColorDialog().show(BaseSettingsActivity.this, selectedPosition, new HueColorDialog.ColorSelectionListener() {
                @Override
                public final void onColorSelected(int position, int color) {
                    if (type == 0) {
                        setThemeColor(color, position);
                    } else {
                        setAccentColor(color, position);
                    }
                }
            });
        }
    }

    public final void showPrimaryColorPicker(final int type) {
        int selectedPosition = 0;
        switch (type) {
            case 0:
                selectedPosition = Settings.getInstance(this).getThemeColorPosition();
                break;
            default:
                selectedPosition = Settings.getInstance(this).getAccentColorPosition();
                break;
        }
        if (!BaseSettingsActivity.this.isFinishing()) {
            new ColorPickerDialog().show(BaseSettingsActivity.this, selectedPosition, new ColorPickerDialog.ColorChangeListener() {
                @Override
                public final void onColorChanged(int position, int color) {
                    if (type == 0) {
                        setThemeColor(color, position);
                    } else {
                        setAccentColor(color, position);
                    }
                }

                @Override
                public final void onCancelled() {
                    onColorPickerCancelled();
                }
            });
        }
    }

    public abstract void setThemeColor(int color, int position);

    protected void onColorPickerCancelled() {
    }

    public abstract void setAccentColor(int color, int position);

    protected abstract void openProPage();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow acts like Back, so it pops a settings page before leaving the
                // activity. The result from super is still returned.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        final FragmentManager fm = getSupportFragmentManager();
        // The count is read before popping, and popBackStack runs asynchronously. A count of 1
        // means this pop returns to the root page, so the title is reset to the settings title.
        int count = fm.getBackStackEntryCount();
        if (count == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
            if (count == 1) {
                setTitle(R2.string.settings_title);
            }
        }
    }
}
