/*
 * Keeps the user's pinned drawer entries as one JSON array string under the "pins" key of the
 * default shared preferences, and builds the full navigation drawer list. loadPins reads that
 * string back: a missing key creates default folder pins and saves them, while a stored value is
 * parsed item by item. buildDrawerItems joins three sections in a fixed order: storage roots, the
 * loaded pins, then fixed file-category entries. removePin reloads the pins, drops one by position
 * and rewrites the whole array, so its index counts within the stored pin order.
 */
package com.rentenix.filemanager.pins;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.rentenix.filemanager.models.DrawerItem;
import com.rentenix.filemanager.models.files.LocalFile;
import com.rentenix.filemanager.fileops.Prefs;

import java.util.ArrayList;
import java.util.List;

import master.acefile.manager.R;

import org.json.JSONArray;

import us.syvitro.util.StorageUtils;

public final class PinStore {
    /**
     * Serializes each pin with toJson in list order and replaces the whole stored array, so the
     * list order passed in becomes the order loadPins returns.
     */
    public static void savePins(Context context, List<DrawerItem> pins) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        JSONArray pinsArr = new JSONArray();
        for (DrawerItem pin : pins)
            pinsArr.put(pin.toJson());
        prefs.edit()
                .putString("pins", pinsArr.toString())
                .apply();
    }

    public static ArrayList<DrawerItem> loadPins(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // A null value means nothing has been saved yet and leads to the defaults. savePins with
        // an empty list stores "[]", which takes the parse branch and also yields an empty list.
        String json = prefs.getString("pins", null);
        ArrayList<DrawerItem> pins;
        if (json == null) pins = defaultPins(context);
        else if (json.isEmpty()) pins = new ArrayList<>(0);
        else {
            pins = new ArrayList<>();
            try {
                JSONArray pinsArr = new JSONArray(json);
                // With three stored pins, only the one at index 2 is rebuilt with the two-argument
                // constructor's flag set to true.
                for (int i = 0; i < pinsArr.length(); i++) {
                    // the last pin is built with the extra flag set
                    if (i == pinsArr.length() - 1)
                        pins.add(new DrawerItem(pinsArr.getJSONObject(i), true));
                    else pins.add(new DrawerItem(pinsArr.getJSONObject(i)));
                }
            } catch (Exception e) {
                // On a parse failure, pins built before the bad element stay in the list and are
                // returned, and nothing is rewritten.
                e.printStackTrace();
            }
        }

        return pins;
    }

    @SuppressWarnings("deprecation")
    private static ArrayList<DrawerItem> defaultPins(Context context) {
        ArrayList<DrawerItem> pins = new ArrayList<>(5);
        LocalFile f;
        try {
            f = new LocalFile(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
            // Each folder is added only if it exists, and its number is fixed, so a missing Music
            // folder gives the numbers 0, 1, 3 and 4.
            if (f.exists()) pins.add(new DrawerItem(f, 0));

            f = new LocalFile(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
            if (f.exists()) pins.add(new DrawerItem(f, 1));

            f = new LocalFile(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC));
            if (f.exists()) pins.add(new DrawerItem(f, 2));

            f = new LocalFile(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES));
            if (f.exists()) pins.add(new DrawerItem(f, 3));

            f = new LocalFile(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
            // Only the Pictures entry gets the true flag, so if that folder is missing, no default
            // pin carries it.
            if (f.exists()) pins.add(new DrawerItem(f, 4, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Saving even an empty or partial list stores "[]" or more, so later loads parse it
        // instead of rebuilding the defaults.
        savePins(context, pins);

        return pins;
    }

    // section 0: storage roots, section 1: pins, section 2: file categories
    public static ArrayList<DrawerItem> buildDrawerItems(Context context){
        ArrayList<DrawerItem> drawerItems = new ArrayList<>();
        ArrayList<DrawerItem> drawerItemList = null;
        // Each pass fills drawerItemList with one section, and the addAll at the end of the pass
        // appends it, which keeps the sections in the order 0, 1, 2.
        for(int i=0;i<3;i++){
            switch (i){
                case 0:
                    drawerItemList = new ArrayList<DrawerItem>(2);
                    String externalPath = StorageUtils.getSecondaryStoragePath(context);
                    if (externalPath != null) {
                        // The secondary path is cached only when one is found; nothing here clears
                        // an older cached value when it is absent.
                        Prefs.getInstance(context).putString("external_path", externalPath);
                        // size() passes 0 for internal storage and then 1 for the SD card, so each
                        // root gets its position in this section.
                        drawerItemList.add(new DrawerItem(Environment.getExternalStorageDirectory(),
                                context.getString(R.string.storage), drawerItemList.size()));
                        drawerItemList.add(new DrawerItem(externalPath, context.getString(R.string.sdcard),
                                drawerItemList.size(), R.drawable.ic_sd_card, true));
                    } else drawerItemList.add(new DrawerItem(Environment
                            .getExternalStorageDirectory(), context.getString(R.string.storage),
                            drawerItemList.size()));
                    break;
                case 1:
                    drawerItemList = loadPins(context);
                    break;
                case 2:
                    drawerItemList = new ArrayList<>(6);
                    drawerItemList.add(new DrawerItem(context.getString(R.string.recent_used_files),
                            "Recently Used Files", 10, R.drawable.ic_access_time_white_24dp));
                    drawerItemList.add(new DrawerItem(context.getString(R.string.recent_files),
                            "Recent Files", 9, R.drawable.ic_restore_white_24dp));
                    drawerItemList.add(new DrawerItem(context.getString(R.string.images), "Images", 6,
                            R.drawable.ic_file_image_light));
                    drawerItemList.add(new DrawerItem(context.getString(R.string.videos), "Videos", 5,
                            R.drawable.ic_file_video_light));
                    drawerItemList.add(new DrawerItem(context.getString(R.string.audio), "Audio", 1,
                            R.drawable.ic_audiotrack_white_36dp));
                    drawerItemList.add(new DrawerItem(context.getString(R.string.documents), "Documents",
                            8, R.drawable.ic_description_white_36dp));
                    drawerItemList.add(new DrawerItem(context.getString(R.string.apk), "Apks", 4,
                            R.drawable.ic_file_apk_light));
                    drawerItemList.add(new DrawerItem(context.getString(R.string.archives), "Archives", 4,
                            R.drawable.ic_file_zip_light));
                    break;
            }
            drawerItems.addAll(drawerItemList);
        }
        return drawerItems;
    }

    public static void removePin(Context context, int index){
        List<DrawerItem> pins = loadPins(context);
        // The index counts within the stored pins, not the drawer list: with an SD card present,
        // the first pin is at drawer position 2 but index 0 here. An index outside the list makes
        // remove throw before anything is saved.
        pins.remove(index);
        savePins(context, pins);
    }
}
