/*
 * Drives the side drawer: a list with a storage-usage header, pinned and other items, and footer
 * buttons for settings and the app manager. onCreateView inflates the themed layout and attaches
 * an empty adapter. The host must then call setUp, which loads the items on a background thread
 * and fills the adapter and the storage rings. The selection index currentPosition counts items
 * below the header, so it is always one less than the list row, and it survives recreation through
 * the saved state. Item clicks go to the host through NavigationDrawerCallbacks, which onAttach
 * requires the context to implement.
 */
package com.rentenix.filemanager.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentenix.filemanager.adapters.DrawerAdapter;
import com.rentenix.filemanager.activities.MainActivity;
import com.rentenix.filemanager.activities.SettingsActivity;
import com.rentenix.filemanager.models.DrawerItem;
import com.rentenix.filemanager.pins.PinStore;
import com.rentenix.filemanager.fileops.Prefs;
import com.rentenix.filemanager.fileops.StorageInfo;
import com.rentenix.filemanager.fileops.ThemeState;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.io.File;
import java.util.ArrayList;

import master.acefile.manager.R;

import us.syvitro.util.Settings;
import us.syvitro.util.ThemeColors;

public class NavigationDrawerFragment extends Fragment implements DrawerLayout.DrawerListener, View.OnClickListener {

  /**
   * A pointer to the current callbacks instance (the Activity).
   */
  private NavigationDrawerCallbacks callbacks;

  private ListView drawerList;
  private DrawerLayout drawerLayout;
  /**
   * Becomes true after the drawer is first opened and is persisted as "navigation_drawer_learned";
   * while false, setUp opens the drawer by itself.
   */
  private boolean userLearnedDrawer;
  /**
   * Set when the fragment is recreated from saved state, so setUp does not open the drawer again.
   */
  private boolean fromSavedState;
  /**
   * Index among drawer items, not list rows; the list row is currentPosition + 1 because of the
   * header.
   */
  private int currentPosition = 0;

  public DrawerAdapter adapter;
  /**
   * Assigned in setUpAdapter and used as the Context for the stores, the casts and the storage
   * task.
   */
  Activity activity;
  DonutProgress sdProgress;
  DonutProgress storageProgress;
  TextView sdcardText;
  TextView storageText;
  private ImageView headerImage;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("navigation_drawer_learned", false);
    if (savedInstanceState != null) {
      currentPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
      fromSavedState = true;
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs setUpAdapter only when onCreateView left activity unset, so a second adapter does not
    // replace the first.
    if (activity == null)
      setUpAdapter();
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View layout;
    // A customized theme uses the dark layout; otherwise the light one is used.
    if (ThemeColors.getInstance().customized)
      layout = inflater.inflate(R.layout.fragment_navigation_drawer_dark,
          container, false);
    else
      layout = inflater.inflate(R.layout.fragment_navigation_drawer_light,
          container, false);

    drawerList = (ListView) layout.findViewById(R.id.listview);
    drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public final void onItemClick(AdapterView<?> av, View v, int pos, long id) {
        // position 0 is the header view
        if (pos == 0) return;
        // Converts the list row to an item index, for example row 3 becomes item 2.
        pos--;
        currentPosition = pos;
        if (drawerList != null)
          drawerList.setItemChecked(pos + 1, true);
        if (drawerLayout != null)
          drawerLayout.closeDrawer(GravityCompat.START);
        if (callbacks != null)
          callbacks.onItemSelected(adapter.getDrawerItem(pos));
        if (adapter != null)
          adapter.setSelectedPosition(pos);
      }
    });
    drawerList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

      @Override
      public final boolean onItemLongClick(AdapterView<?> av, View v, int pos, long id) {
        // A long press on a pinned folder unpins it; the header and other rows keep theirs.
        if (pos == 0) return false;
        // Row pos maps to item pos - 1 in the adapter.
        DrawerItem item = adapter.getDrawerItem(pos - 1);
        ArrayList<DrawerItem> pins = PinStore.loadPins(activity);
        for (int i = 0; i < pins.size(); i++) {
          // A pin matches only when both path and title are equal; the first match is removed by
          // its index in the pin list and the drawer is refreshed. Returning true consumes the
          // press.
          if (pins.get(i).getPath().equals(item.getPath()) && pins.get(i).getTitle().equals(item.getTitle())) {
            PinStore.removePin(activity, i);
            reloadHistory();
            return true;
          }
        }
        return false;
      }
    });
    layout.findViewById(R.id.rl_container).setOnClickListener(this);
    layout.findViewById(R.id.rl_app_manager).setOnClickListener(this);
    // The header is inflated with the list as parent for its layout params but not attached;
    // addHeaderView attaches it below.
    View headerView = inflater.inflate(R.layout.navigation_view_header, drawerList, false);
    headerImage = (ImageView) headerView.findViewById(R.id.albumart);
    sdProgress = (DonutProgress) headerView.findViewById(R.id.sd_progress);
    storageProgress = (DonutProgress) headerView.findViewById(R.id.storage_progress);
    sdcardText = (TextView) headerView.findViewById(R.id.sdcard);
    storageText = (TextView) headerView.findViewById(R.id.storage);
    // Must run after the two progress views are found, because it colors them directly.
    updateProgressColors();
    // The header is added before setUpAdapter sets the adapter, the order older ListView versions
    // require.
    drawerList.addHeaderView(headerView);
    if (getActivity() != null)
      setUpAdapter();
    // currentPosition counts rows below the header and is restored from the saved state, but
    // drawer items load later, so the check may apply before the adapter has any rows.
    drawerList.setItemChecked(currentPosition + 1, true);
    return layout;
  }

  private void setUpAdapter() {
    // Captures the host activity, which later calls and the background task depend on.
    activity = getActivity();
    if (ThemeState.isProVersion())
      drawerList.setBackgroundResource(Settings.getInstance(activity).getDrawerBackground(ThemeState.isProVersion()));
    // Starts empty; setUp's background task supplies the items.
    adapter = new DrawerAdapter(activity, new ArrayList<DrawerItem>());
    drawerList.setAdapter(adapter);
    // The header starts as a plain primary-color drawable; updateHeader recolors it only while it
    // is still a ColorDrawable.
    headerImage.setImageDrawable(new ColorDrawable(ThemeColors.getInstance().getPrimaryColor()));
  }

  public final boolean isDrawerOpen() {
    return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
  }

  /**
   * Users of this fragment must call this method to set up the navigation drawer interactions.
   *
   * @param drawerLayout The DrawerLayout containing this fragment's UI.
   */
  public final void setUp(DrawerLayout drawerLayout) {
    this.drawerLayout = drawerLayout;

    // loads the drawer items in the background, then shows storage usage
    new AsyncTask() {
      @Override
      protected final Object doInBackground(Object[] params) {
        // Uses activity, so setUpAdapter must have run before setUp is called.
        return PinStore.buildDrawerItems(activity);
      }

      @Override
      protected final void onPostExecute(Object items) {
        super.onPostExecute(items);
        adapter.setItems((ArrayList<DrawerItem>) items);
        // Reapplies the restored selection now that the rows exist.
        adapter.setSelectedPosition(currentPosition);
        adapter.notifyDataSetChanged();
        int per = StorageInfo.percentUsed(Environment.getExternalStorageDirectory());
        // A negative percentage means usage is unavailable, so the ring and its label are hidden.
        if (per >= 0) {
          storageProgress.setProgress(per);
        } else {
          storageProgress.setVisibility(View.GONE);
          storageText.setVisibility(View.GONE);
        }
        // The SD card ring is shown only when this stored path exists and a usage percentage can
        // be read; otherwise both views are hidden.
        String external = Prefs.getInstance(activity).getString("external_path", Prefs.unsetPath);

        if (external != null && new File(external).exists()) {
          per = StorageInfo.percentUsed(new File(external));
          if (per >= 0) {
            sdProgress.setVisibility(View.VISIBLE);
            sdcardText.setVisibility(View.VISIBLE);
            sdProgress.setProgress(per);
          } else {
            sdProgress.setVisibility(View.GONE);
            sdcardText.setVisibility(View.GONE);
          }
        } else {
          sdProgress.setVisibility(View.GONE);
          sdcardText.setVisibility(View.GONE);
        }
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
    // Requires the host to be an AppCompatActivity; the home button then shows the menu icon and
    // opens the drawer through onOptionsItemSelected.
    ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeButtonEnabled(true);
      actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    // Opens the drawer only until the user has opened it once, and not after recreation.
    if (!userLearnedDrawer && !fromSavedState)
      this.drawerLayout.openDrawer(GravityCompat.START);
    // Once registered, onDrawerOpened records the learned flag and refreshes the options menu.
    this.drawerLayout.addDrawerListener(this);
  }

  public final void updateHeader() {
    Drawable currentDrawable = headerImage.getDrawable();
    // Only the plain color placeholder is replaced; any other drawable in the header is kept.
    if (currentDrawable instanceof ColorDrawable)
      headerImage.setImageDrawable(new ColorDrawable(ThemeColors.getInstance().getPrimaryColor()));
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // The context must implement NavigationDrawerCallbacks; otherwise attaching fails with an
      // explanatory message.
      callbacks = (NavigationDrawerCallbacks) context;
    } catch (ClassCastException e) {
      throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    callbacks = null;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Restored in onCreate, which also marks the fragment as restored.
    outState.putInt("selected_navigation_drawer_position", currentPosition);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The home button only opens the drawer; closing is left to the drawer itself.
        drawerLayout.openDrawer(GravityCompat.START);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onDrawerSlide(View drawerView, float slideOffset) {
  }

  @Override
  public void onDrawerOpened(View drawerView) {
    // After detach there is no activity to read preferences or the menu from, so the callback does
    // nothing.
    if (!isAdded()) {
      return;
    }
    if (!userLearnedDrawer) {
      userLearnedDrawer = true;
      SharedPreferences sp = PreferenceManager
          .getDefaultSharedPreferences(getActivity());
      // commit writes synchronously, so the flag is stored before the call returns.
      sp.edit().putBoolean("navigation_drawer_learned", true).commit();
    }
    // Rebuilds the options menu so it matches the drawer's new state.
    getActivity().supportInvalidateOptionsMenu();
  }

  @Override
  public void onDrawerClosed(View drawerView) {
    if (!isAdded()) {
      return;
    }
    // Rebuilds the options menu after the drawer closes, as when it opens.
    getActivity().supportInvalidateOptionsMenu();

  }

  @Override
  public void onDrawerStateChanged(int newState) {
  }

  public final void setDrawerBackground(int resid) {
    // Backgrounds change only in the pro version, as in setUpAdapter.
    if (ThemeState.isProVersion())
      drawerList.setBackgroundResource(resid);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.rl_container:
        // The drawer closes before the settings screen starts.
        closeDrawer();
        startActivity(new Intent(activity, SettingsActivity.class));
        break;

      case R.id.rl_app_manager:
        // Requires the host to be a MainActivity, which opens the app manager fragment with its
        // title.
        closeDrawer();
        ((MainActivity) activity).openFragment("Apps", activity.getString(R.string.app_manager));
        break;
    }
  }

  /**
   * Returns false when setUp has not supplied a DrawerLayout yet.
   */
  public final boolean closeDrawer() {
    if (drawerLayout != null) {
      drawerLayout.closeDrawer(GravityCompat.START);
      return true;
    }
    return false;
  }

  public final void reloadHistory() {
    // Depends on setUpAdapter having created the adapter and set activity.
    adapter.refreshHistory(activity);
  }

  public final void updateProgressColors() {
    // Both storage rings use the current accent color, so call this again after the theme changes.
    sdProgress.setFinishedStrokeColor(ThemeColors.getInstance().getAccentColor());
    storageProgress.setFinishedStrokeColor(ThemeColors.getInstance().getAccentColor());
  }

  /**
   * Callbacks interface that all activities using this fragment must implement.
   */
  public static interface NavigationDrawerCallbacks {
    /**
     * Called when an item in the navigation drawer is selected.
     */
    void onItemSelected(DrawerItem item);
  }
}
