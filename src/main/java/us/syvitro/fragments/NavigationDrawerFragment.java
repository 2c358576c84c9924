/*
 * Abstract navigation drawer whose ListView shows titles and icons supplied by subclasses and
 * tracks one selected position. onCreate restores that position, along with whether the user has
 * already seen the drawer. onCreateView inflates the list with an empty adapter, and onViewCreated
 * fills the adapter, wires the subclass's DrawerLayout and the action bar home button, and
 * registers this fragment as drawer listener. Row clicks go through selectItem, which keeps
 * currentPosition, the checked row and the adapter highlight in step and closes the drawer.
 */
package us.syvitro.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import us.syvitro.R;
import us.syvitro.adapters.NavigationDrawerAdapter;
import us.syvitro.util.Settings;
import us.syvitro.util.ThemeColors;

public abstract class NavigationDrawerFragment extends Fragment implements DrawerLayout.DrawerListener {

    /**
     * Read from the default shared preferences; when it is false and there is no saved state, the
     * drawer opens by itself as the view is created.
     */
    private boolean userLearnedDrawer;
    /**
     * True only when onCreate received a saved state, so a recreated fragment never opens the
     * drawer by itself.
     */
    private boolean fromSavedState;

    private DrawerLayout drawerLayout;
    public NavigationDrawerAdapter adapter;
    private ListView drawerListView;

    /**
     * Index of the selected row: 0 on a fresh start, restored from the bundle after recreation.
     */
    private int currentPosition;

    private NavigationDrawerCallbacks callbacks;

    private Activity activity;

    public interface NavigationDrawerCallbacks {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is used here because the activity field is set only later, in
        // initActivity.
        userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("navigation_drawer_learned", false);
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            fromSavedState = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (activity == null)
            initActivity();

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (ThemeColors.getInstance().customized)
            drawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer_custom, container, false);
        else
            drawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        // initActivity needs drawerListView for the background, so it runs only after inflation;
        // if no activity is attached yet, onActivityCreated calls it instead.
        if (getActivity() != null) initActivity();

        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        // Created empty because titles and icons come from subclass hooks that onViewCreated
        // reads; the next lines apply the restored position to the list.
        adapter = new NavigationDrawerAdapter(getActivity(), new String[0], new int[0], hasCustomBackground());
        drawerListView.setAdapter(adapter);
        drawerListView.setItemChecked(currentPosition, true);
        return drawerListView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        drawerLayout = getDrawerLayout();
        adapter.setItems(getTitles(), getIcons());
        // The highlight starts on the restored position, as the checked row does.
        adapter.setSelectedPosition(currentPosition);
        adapter.notifyDataSetChanged();
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        // The action bar is looked up only after initActivity has run; the home button then shows
        // the drawer icon as its up indicator.
        ActionBar ab = activity == null ? null : ((AppCompatActivity) activity).getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_drawer);
        }
        if (!userLearnedDrawer && !fromSavedState)
            drawerLayout.openDrawer(Gravity.START);
        // drawerLayout comes from the subclass hook, so getDrawerLayout must return a layout by
        // this point.
        drawerLayout.addDrawerListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    private void initActivity() {
        activity = getActivity();

        // A background is applied only in the custom case, using the resource Settings returns for
        // that flag.
        if (hasCustomBackground())
            drawerListView.setBackgroundResource(Settings.getInstance(activity).getDrawerBackground(hasCustomBackground()));
    }

    /**
     * Returns false until onViewCreated has set drawerLayout.
     */
    public final boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement NavigationDrawerCallbacks; if it does not, attaching fails with
        // a ClassCastException carrying a clearer message.
        try {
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
        // Uses the same key that onCreate reads, so the selection comes back after the fragment is
        // recreated.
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
            // The home button always opens the drawer; it does not close a drawer that is already
            // open.
            case android.R.id.home:
                drawerLayout.openDrawer(Gravity.START);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected abstract String[] getTitles();

    protected abstract int[] getIcons();

    protected abstract boolean hasCustomBackground();

    protected abstract int getHeaderResource();

    protected abstract DrawerLayout getDrawerLayout();

    public final void closeDrawer() {
        if (drawerLayout != null) drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * currentPosition is always stored, and onSaveInstanceState saves it; the view updates after
     * it are each guarded and run only for objects that exist.
     */
    private void selectItem(int position) {
        currentPosition = position;
        if (drawerListView != null)
            drawerListView.setItemChecked(position, true);

        if (drawerLayout != null)
            closeDrawer();

        if (adapter != null)
            adapter.setSelectedPosition(position);
    }

}
