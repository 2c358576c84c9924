/*
 * Drives the preference screens of SettingsActivity through Robolectric and checks that each
 * choice lands in the stores the rest of the app reads: Prefs, Settings and the default or named
 * shared preferences. shown idles the main looper and returns the fragment in the container, so
 * alternating click and shown walks from one screen to the next. Before each test the @Before
 * method forgets the preference singletons. Some tests reach MainActivity through StartApp to
 * confirm that a setting reaches the main screen.
 */
package com.rentenix.filemanager.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.ThemeSingleton;
import com.rentenix.filemanager.StartApp;
import com.rentenix.filemanager.fileops.Prefs;
import com.rentenix.filemanager.settings.DisplayFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import master.acefile.manager.R;
import us.syvitro.util.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The Robolectric application; preferences written through it are the ones the activities
     * built in the same test read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshPreferences() {
        StartApp.forgetPreferences();
    }

    private static Fragment shown(SettingsActivity activity) {
        // Fragment changes from a click are posted, so idling first makes the new screen the one
        // found in the container.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void click(Fragment page, String key) {
        // The page must be a PreferenceFragment from the machinarius support package; any other
        // fragment fails this cast with a ClassCastException.
        com.github.machinarius.preferencefragment.PreferenceFragment f = (com.github.machinarius.preferencefragment.PreferenceFragment) page;
        // Runs the preference's own click handling, which may open a sub-screen or a dialog, or
        // change a stored value.
        f.getPreferenceScreen().findPreference(key).performClick(f.getPreferenceScreen());
    }

    @Test
    public void displaySettingIsReadByTheFileList() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // False for a fresh preference store, so the true read at the end proves the click changed
        // it.
        assertFalse(Prefs.getInstance(context).isShowSizes());

        // Opens the display sub-screen, which shown then returns in place of the root screen.
        click(shown(activity), "display");
        Fragment display = shown(activity);
        assertTrue(display instanceof DisplayFragment);
        // The value is read back through Prefs, the store the file list uses, not through the
        // preference widget.
        click(display, "show_sizes");

        assertTrue(Prefs.getInstance(context).isShowSizes());
    }

    @Test
    public void colourRowShowsUpgradeDialogAndBuyOpensTheStorePage() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(shown(activity), "theme");
        // Without the pro flag, the colour row shows an upgrade dialog instead of a colour list.
        click(shown(activity), "accent_color");

        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button is the buy action; the store intent it starts is recorded once the
        // looper has idled.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=master.acefile.manager.pro", store.getDataString());
        // -1 is the default passed in, so the assert holds only when no accent colour position was
        // saved.
        assertEquals(-1, Settings.getInstance(context).getInt("accent_color_position", -1));
    }

    @Test
    public void longPressRemovesAnExcludedPath() throws Exception {
        // Seeds the "ignore" preferences with two entries; each is stored with a "%," suffix, and
        // getExcludedList returns the paths without it, as the assert below shows.
        context.getSharedPreferences("ignore", 0).edit().putString("excluded", "/sdcard/a%,/sdcard/b%,").commit();
        ExcludedPathActivity activity = Robolectric.buildActivity(ExcludedPathActivity.class,
                new Intent(context, ExcludedPathActivity.class).putExtra("type", 1)).setup().get();
        RecyclerView list = null;
        // Polls up to 50 times at 20 ms until the list exists, has an adapter and shows both
        // seeded paths, since they are not ready after the first idle.
        for (int i = 0; i < 50 && (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            list = (RecyclerView) activity.findViewById(us.syvitro.R.id.list);
        }
        // Laid out so view holders exist for the rows that findViewHolderForAdapterPosition looks
        // up.
        list.measure(0, 0);
        list.layout(0, 0, 100, 1000);

        // A long press on the first row, /sdcard/a, removes it from both the stored list and the
        // adapter.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();

        assertEquals(Arrays.asList("/sdcard/b"), Settings.getExcludedList(context));
        assertEquals(1, list.getAdapter().getItemCount());
        // The removal also sends a broadcast with this action, and it is the first one recorded in
        // the test.
        assertEquals("Main1.LIST_CHANGED", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void darkThemeRestartsTheScreenDark() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(shown(activity), "theme");
        ListPreference theme = (ListPreference) ((com.github.machinarius.preferencefragment.PreferenceFragment) shown(activity)).findPreference("base_theme");
        // Calls the listener directly because setValue alone does not fire it; true means the
        // change is accepted.
        assertTrue(theme.getOnPreferenceChangeListener().onPreferenceChange(theme, "1"));
        // Stores the value, so the restarted activity reads the dark theme.
        theme.setValue("1");

        // Choosing the theme finishes this screen and starts a new one; that started intent is
        // replayed to build the second activity.
        assertTrue(activity.isFinishing());
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(again.isDarkTheme());
    }

    @Test
    public void aClosedSettingsScreenTakesNoMoreColourChanges() {
        // The full lifecycle up to destroy runs before the broadcast, so a receiver still
        // registered would recolour the toolbar.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().pause().stop().destroy().get();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("theme_color_changed").putExtra("color", Color.GREEN).putExtra("position", 7));
        shadowOf(Looper.getMainLooper()).idle();
        // The toolbar keeps a colour other than green, so the destroyed activity ignored the
        // broadcast.
        assertTrue(Color.GREEN != ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor());
    }

    @Test
    public void generalFolderChooserSetsTheArchiveFolder() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(shown(activity), "general");
        click(shown(activity), "archive_create_path");

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The value is stored under zip_create_path, although the preference clicked has the key
        // archive_create_path.
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), Prefs.getInstance(context).getString("zip_create_path", null));
    }

    @Test
    public void mainMenuOpensTheSettings() throws Exception {
        MainActivity main = StartApp.start(Environment.getExternalStorageDirectory().getPath());
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheLicencesAndOpensTheForum() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(shown(activity), "about");
        // Opens the licences dialog; the next row clicked starts a view intent whose data is the
        // link string resource.
        click(shown(activity), "open source");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        click(shown(activity), "xda");
        assertEquals(activity.getString(R.string.xda_link), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void proColoursPickedInTheSettingsColourTheMainScreen() {
        Settings.getInstance(context).putBoolean("proversion", true); // a paid user, set by the test alone
        // The pro flag is set before the activity starts, so the colour rows offer colour lists
        // instead of the upgrade dialog.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(shown(activity), "theme");
        click(shown(activity), "theme_color");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);
        // Both picks use list position 4, first for the primary colour and then for the accent
        // colour.
        click(shown(activity), "accent_color");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);

        // A new MainActivity built after the picks reads the saved colours when it starts.
        MainActivity main = StartApp.start(Environment.getExternalStorageDirectory().getPath());
        assertEquals(0xFF673AB7, ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor());
        // The accent pick is checked on the dialog library's shared theme, whose widget colour the
        // app sets.
        assertEquals(Color.HSVToColor(new float[]{120f, 0.8f, 0.9f}), ThemeSingleton.get().widgetColor);
    }
}
