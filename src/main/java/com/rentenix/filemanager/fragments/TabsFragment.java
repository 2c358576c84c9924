/*
 * Shows directory browsing as swipeable tabs, one PathFragment page per tab in a ViewPager fed by
 * TabPagerAdapter, plus a floating action menu that creates a folder or file in the visible
 * directory. initTabs restores saved tab paths from Prefs (or opens external storage), binds the
 * adapter and tells MainActivity which page is shown. It runs from onCreateView when the activity
 * is already attached, otherwise from onActivityCreated, which only calls it while the activity
 * field is still null. Page changes and title changes are forwarded to MainActivity, with the
 * storage root and filesystem root shown as named strings. saveTabs and onDestroy write the tab
 * paths and selected index back to Prefs.
 */
package com.rentenix.filemanager.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import us.syvitro.pager.TabPagerAdapter;
import com.rentenix.filemanager.activities.MainActivity;
import com.rentenix.filemanager.dialogs.DialogUtils;
import com.rentenix.filemanager.models.files.LocalFile;
import com.rentenix.filemanager.pins.FileHelper;
import com.rentenix.filemanager.fileops.Prefs;
import com.rentenix.filemanager.tasks.TaskHolder;

import java.io.File;

import master.acefile.manager.R;

import us.syvitro.k.DeviceUtils;
import us.syvitro.util.ThemeColors;
import us.syvitro.util.ToastUtils;

public final class TabsFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Created in initTabs; every method that reads it relies on initTabs having run first.
     */
    private TabPagerAdapter adapter;
    /**
     * Id handed to the adapter for each new tab; it only grows, so ids stay distinct after tabs
     * are removed.
     */
    private int tabCounter = 0;
    private ViewPager viewPager;
    private AppCompatActivity activity;
    private FloatingActionButton fab, fab1, fab2;
    /**
     * Mirrors whether the mini buttons and overlay are showing; only toggleFabMenu changes it.
     */
    private Boolean isFabOpen = false;
    private Animation fabOpenAnim, fabCloseAnim, rotateForwardAnim, rotateBackwardAnim;
    /**
     * Overlay holding the mini buttons; it is visible only while the menu is open, and tapping it
     * closes the menu.
     */
    private View llFab,rootView;


    /**
     * namepath is the full location and path is the short label, as initTabs passes them. The
     * title uses the storage or root string for those two locations, else the label. For example,
     * /storage/emulated/0 on a device where that is external storage yields the storage title, not
     * "0".
     */
    public final void addTab(String namepath, String path, boolean isRoot) {
        Log.e("namepath",namepath);
        if (namepath.equals(Environment.getExternalStorageDirectory().toString())) {
            ((MainActivity) activity).setCurrentTitle(activity.getString(R.string.storage));
        } else if (namepath.equals(File.separator)) {
            ((MainActivity) activity).setCurrentTitle(activity.getString(R.string.root));
        }else {
            ((MainActivity) activity).setCurrentTitle(path);
        }
        // Without multiple tabs enabled, reuse the current page once two tabs exist
        if (!Prefs.getInstance(activity).isMultiTabEnabled() && adapter.getCount() >= 2) {
            PathFragment page = getCurrentPage();
            if (page != null)
                page.loadPath(namepath);
        } else {
            // Post-increment, so the first tab added gets id 0, the next 1, and so on.
            adapter.addTab(PathFragment.class, tabCounter++, path, namepath);
            // Tabs restored in initTabs pass false and are not selected one by one; initTabs
            // selects the last tab once at the end.
            if (isRoot) {
                selectTab(adapter.getCount() - 1);
            }
        }
    }

    public final void updateTabTitle(int position, String path, String name) {
        // The adapter stores the name as given; only the title sent to MainActivity gets the
        // substitutions below.
        int id = adapter.updateTab(position, name, path);
        Context context = activity;
        // A null path blanks the title, and the storage match ignores case, unlike the root check.
        if (path == null) name = "";
        else if (path.equalsIgnoreCase(Environment.getExternalStorageDirectory().toString()))
            name = context.getString(R.string.storage);
        else if (path.equals(File.separator)) name = context.getString(R.string.root);
        // A negative id from the adapter means no MainActivity tab title is updated.
        if (id >= 0)
            ((MainActivity) activity).setTabTitle(id, name);
    }

    /**
     * Does nothing when there are no tabs; otherwise the visible page loads the path in place,
     * without opening a tab.
     */
    public final void navigateTo(String path) {
        PathFragment currentPage = getCurrentPage();
        if (currentPage != null) {
            currentPage.getArguments().getString("name", null);
            currentPage.loadPath(path);
        }
    }

    /**
     * Both branches run the same steps in mirror order: overlay, container, main button rotation,
     * mini button animation, clickability, then the flag.
     */
    private void toggleFabMenu() {
        if (isFabOpen) {
            ((MainActivity) activity).setOverlayVisibility(View.GONE);
            llFab.setVisibility(View.GONE);
            fab.startAnimation(rotateBackwardAnim);
            fab1.startAnimation(fabCloseAnim);
            fab2.startAnimation(fabCloseAnim);
            // The mini buttons stop taking taps while the menu is closed.
            fab1.setClickable(false);
            fab2.setClickable(false);
            isFabOpen = false;
            Log.d("Jordan", "close");
        } else {
            ((MainActivity) activity).setOverlayVisibility(View.VISIBLE);
            llFab.setVisibility(View.VISIBLE);
            fab.startAnimation(rotateForwardAnim);
            fab1.startAnimation(fabOpenAnim);
            fab2.startAnimation(fabOpenAnim);
            fab1.setClickable(true);
            fab2.setClickable(true);
            isFabOpen = true;
            Log.d("Jordan", "open");
        }
    }

    /**
     * Both the ripple and the background tint are set, so the pressed state matches the new color.
     */
    public final void setFabColor(int color) {
        fab.setRippleColor(color);
        fab.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    /**
     * Returns false with no tabs; otherwise the answer is whatever goBack on the visible page
     * returns.
     */
    public final boolean canGoBack() {
        PathFragment page = getCurrentPage();
        return page != null && page.goBack();
    }

    public final PathFragment getCurrentPage() {
        if (adapter.getCount() > 0) {
            // Asks the adapter for the fragment at the ViewPager's current index; the count check
            // above lets callers treat null as "no tabs".
            return (PathFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        }
        return null;
    }

    /**
     * Has no count check; it is called from initTabs and onPageSelected, and initTabs always
     * leaves at least one tab.
     */
    private String getCurrentPath() {
        PathFragment fragment = (PathFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        return fragment != null ? fragment.getPath() : null;
    }

    public final void refreshCurrent() {
        PathFragment currentPage = getCurrentPage();
        if (currentPage != null)
            currentPage.refresh();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ThemeColors.getInstance();
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container.
        rootView  = inflater.inflate(R.layout.viewpager, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab1 = (FloatingActionButton) rootView.findViewById(R.id.fab1);
        fab2 = (FloatingActionButton) rootView.findViewById(R.id.fab2);

        fab.setOnClickListener(this);
        fab1.setOnClickListener(this);
        fab2.setOnClickListener(this);

        llFab = rootView.findViewById(R.id.ll_fab);
        llFab.setOnClickListener(this);

        // The accent color is applied before initTabs, so the main button is tinted even if tab
        // setup waits for onActivityCreated.
        setFabColor(ThemeColors.getInstance().getAccentColor());
        // Setting activity here also keeps onActivityCreated from calling initTabs a second time.
        if (getActivity() != null) {
            activity = (AppCompatActivity) getActivity();
            initTabs();
        }
        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null)
            activity = (AppCompatActivity) getActivity();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fallback for when onCreateView ran without an attached activity.
        if (activity == null) {
            activity = (AppCompatActivity) getActivity();
            initTabs();
        }
        setHasOptionsMenu(true);
    }

    /**
     * Order matters: animations are loaded before the menu can toggle, and tabs are added to the
     * adapter before it is bound to the ViewPager.
     */
    private void initTabs() {
        fabOpenAnim = AnimationUtils.loadAnimation(activity, R.anim.fab_open);
        fabCloseAnim = AnimationUtils.loadAnimation(activity, R.anim.fab_close);
        rotateForwardAnim = AnimationUtils.loadAnimation(activity, R.anim.rotate_forward);
        rotateBackwardAnim = AnimationUtils.loadAnimation(activity, R.anim.rotate_backward);

        adapter = new TabPagerAdapter(activity, this);
        String[] tab_array = Prefs.getInstance(activity).getSavedTabs(activity);
        // With nothing saved, one tab opens at external storage, labelled by its last path
        // segment.
        if (tab_array == null || tab_array.length == 0) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            addTab(path, (new File(path)).getName(), false);
        } else {
            for (int i = 0; i < tab_array.length; i++) {
                String name;
                // A valid saved path is labelled by its last segment, so
                // /storage/emulated/0/Download becomes Download; any other entry is its own label.
                if (FileHelper.isValidPath(tab_array[i]))
                    name = new File(tab_array[i]).getName();
                else
                    name = tab_array[i];
                addTab(tab_array[i], name, false);
            }
        }
        viewPager.setAdapter(adapter);
        if (adapter.getCount() > 0) {
            // The last restored tab is shown first.
            viewPager.setCurrentItem(adapter.getCount() - 1);
        }
        // The overlay color depends on the theme's customized flag: dark when set, light
        // otherwise.
        if (ThemeColors.getInstance().customized) {
            llFab.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent_black));
        } else {
            llFab.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent_white));
        }
        // Stored index of the tab in use, with 3 when none is saved; it is what MainActivity
        // receives as the position below.
        int lastUsedTab = Prefs.getInstance(activity).getInt("last_used_tab", 3);
        // The listener is added after setCurrentItem, so that initial selection fires no
        // onPageSelected; MainActivity is told directly instead.
        viewPager.addOnPageChangeListener(this);
        ((MainActivity) activity).onTabChanged(lastUsedTab, getCurrentPath());
    }

    @Override
    public final void onDestroy() {
        // Stores the selected index so the next initTabs can read it back.
        Prefs.getInstance(activity).setInt("last_used_tab", viewPager.getCurrentItem());
        super.onDestroy();
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        ((MainActivity) activity).onTabChanged(position, getCurrentPath());
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Positions at or beyond the tab count are ignored.
     */
    public final void selectTab(int position) {
        if (position < adapter.getCount())
            viewPager.setCurrentItem(position);
    }

    /**
     * Same bound as selectTab; the tab is removed only through the adapter.
     */
    public final void removeTab(int position) {
        if (position < adapter.getCount())
            adapter.removeTab(position);
    }

    /**
     * Joins every tab path with "%," and no separator after the last. Two tabs at /a and /b give
     * "/a%,/b"; no tabs give an empty string.
     */
    public final void saveTabs() {
        String tab_string = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i == adapter.getCount() - 1)
                tab_string = tab_string + adapter.getTabPath(i);
            else tab_string = tab_string + adapter.getTabPath(i) + "%,";
        }
        // The selected index is saved with the tab list so both are restored together.
        Prefs.getInstance(activity).setInt("last_used_tab", viewPager.getCurrentItem());
        Prefs.getInstance(activity).saveTabs(activity, tab_string);
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ll_fab:
                // The overlay is only visible while the menu is open, so this tap can only close
                // it.
                if (llFab.getVisibility() == View.VISIBLE) {
                    toggleFabMenu();
                }
                break;
            case R.id.fab:
                toggleFabMenu();
                break;
            case R.id.fab2:
                // When write access is needed, it is requested and the break leaves the menu open
                // with no dialog.
                if (FileHelper.needsWriteAccess(activity, getCurrentPage().getPath())) {
                    DeviceUtils.requestWriteAccess(activity, this, getCurrentPage().getPath());
                    break;
                }
                final AppCompatActivity dialogActivity = activity;
                // The menu is closed right after the dialog opens; the dialog's callbacks run
                // later against whatever page is current then.
                DialogUtils.showInputDialog(activity, R.string.new_folder, R.string.untitled, null, new DialogUtils.InputCallback() {

                    @Override
                    public final void onCancel() {
                    }

                    @Override
                    public final void onInput(String input) {
                        // An empty entry falls back to the untitled string.
                        final String name = input.isEmpty() ? getString(R.string.untitled) : input;
                        String currentPath = getCurrentPage().getPath();
                        final File file = new File(currentPath, name);
                        // An existing entry of that name is only reported; nothing is created or
                        // replaced.
                        if (file.exists()) {
                            FileHelper.showMessage(dialogActivity, getString(R.string.directory_already_exists));
                        } else {
                            LocalFile folder = new LocalFile(file);
                            // The true argument here and false in the file branch below are the
                            // only difference between the folder and file create calls.
                            folder.create(dialogActivity, new TaskHolder.TaskCallback() {

                                @Override
                                public final void onDone() {
                                    // The visible page reloads so the new folder appears.
                                    getCurrentPage().reload();
                                }

                                @Override
                                public final void onCancelled() {
                                    // The toast names the folder that could not be made.
                                    ToastUtils.showToast(dialogActivity, dialogActivity.getString(R.string.failed_make_directory, name), Toast.LENGTH_LONG);
                                }
                            }, true);
                        }
                    }
                });
                toggleFabMenu();
                break;
            case R.id.fab1:
                // Same write access gate as the folder button.
                if (FileHelper.needsWriteAccess(activity, getCurrentPage().getPath())) {
                    DeviceUtils.requestWriteAccess(activity, this, getCurrentPage().getPath());
                    break;
                }
                final AppCompatActivity dialogActivity1 = activity;
                DialogUtils.showInputDialog(activity, R.string.new_file, R.string.untitled, null, new DialogUtils.InputCallback() {
                    @Override
                    public final void onCancel() {}

                    @Override
                    public final void onInput(String input) {
                        // Empty input falls back to the untitled string, as for folders.
                        final String name = input.isEmpty() ? getString(R.string.untitled) : input;
                        String currentPath = getCurrentPage().getPath();
                        final File file = new File(currentPath, name);
                        // A clash asks for confirmation, then creates a file under a new name
                        // instead of overwriting.
                        if (file.exists()) {
                            DialogUtils.showConfirmDialog(dialogActivity1, R.string.file_already_exists,
                                    dialogActivity1.getString(R.string.file_already_exists_warning),
                                    R.string.ok, R.string.cancel, new DialogUtils.ChoiceCallback() {
                                        @Override
                                        public final void onChoice(int choice) {
                                            try {
                                                com.rentenix.filemanager.models.files.File dup = new LocalFile(file);
                                                // getUniqueFile derives another name from the
                                                // clashing file, and that file is the one created.
                                                dup = FileHelper.getUniqueFile(dup);
                                                Log.e("dup path",dup.getPath()+" "+dup.getName());
                                                new LocalFile(dup).create(dialogActivity1, new TaskHolder.TaskCallback() {
                                                    @Override
                                                    public final void onDone() {
                                                        getCurrentPage().reload();
                                                    }
                                                    @Override
                                                    public final void onCancelled() {
                                                        ToastUtils.showToast(dialogActivity1, dialogActivity1.getString(R.string.failed_make_file, name), Toast.LENGTH_LONG);
                                                    }
                                                }, false);
                                            } catch (Exception e) {
                                                // Any failure while finding the name or starting
                                                // creation is only printed; the user sees no
                                                // message.
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        } else {
                            // No clash: the file is created at the chosen name and the page
                            // reloads when done.
                            new LocalFile(file).create(dialogActivity1, new TaskHolder.TaskCallback() {
                                @Override
                                public final void onDone() {
                                    getCurrentPage().reload();
                                }
                                @Override
                                public final void onCancelled() {
                                    ToastUtils.showToast(dialogActivity1, dialogActivity1.getString(R.string.failed_make_file, name), Toast.LENGTH_LONG);
                                }
                            }, false);
                        }
                    }
                });
                toggleFabMenu();
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, or results without data, are dropped; the rest go to FileHelper with
        // their request code.
        if (resultCode == Activity.RESULT_OK && data != null) {
            FileHelper.handleActivityResult(activity, data, requestCode);
        }
    }
}
