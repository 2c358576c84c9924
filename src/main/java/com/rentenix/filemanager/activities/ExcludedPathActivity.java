/*
 * Hosts one settings list chosen by the intent's "type" extra. Values 0 and 1 show the blacklist
 * and the excluded paths through ExcludedListFragment, and 2 only sets the FAQ title. The choice
 * is kept in the static listType, which the fragment reads for its empty message, its loader and
 * how a long press removes an entry. Long-pressing a row deletes its path from Settings, drops it
 * from the adapter and broadcasts a list-changed intent.
 */
package com.rentenix.filemanager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.Toast;

import com.rentenix.filemanager.adapters.ExcludedPathAdapter;
import com.rentenix.filemanager.operation.PathListLoader;
import com.rentenix.filemanager.fileops.ActionBarStyler;

import java.util.List;

import master.acefile.manager.R;

import us.syvitro.adapters.BaseRecyclerAdapter;
import us.syvitro.adapters.ListRecyclerAdapter;
import us.syvitro.fragments.RecyclerListFragment;
import us.syvitro.util.Settings;
import us.syvitro.util.ThemeColors;
import us.syvitro.util.ToastUtils;

public class ExcludedPathActivity extends BaseMusicActivity {

    /**
     * Shared with the fragment and set in onCreate before the fragment transaction is committed.
     * It holds -1 until an activity has been created.
     */
    public static int listType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupToolbar();
        ActionBarStyler.applyBarStyle(getSupportActionBar(), findViewById(R.id.background), ThemeColors.getInstance().getPrimaryColor());
        applyStatusBarColor();
        // A missing extra counts as 0, the blacklist.
        listType = getIntent().getIntExtra("type", 0);
        Fragment startFragment = null;
        switch (listType) {
            case 0:
                startFragment = new ExcludedListFragment();
                getSupportActionBar().setTitle(R.string.blacklist);
                showFragment(startFragment);
                break;
            case 1:
                startFragment = new ExcludedListFragment();
                getSupportActionBar().setTitle(R.string.excluded_files);
                showFragment(startFragment);
                break;
            case 2:
                // No fragment is added for this type, so the container holds whatever the layout
                // gives it.
                getSupportActionBar().setTitle(R.string.faq);
                break;
            default:
                break;
        }
    }

    private void showFragment(Fragment startFragment) {
        // replace rather than add, so a recreated activity does not stack a second list fragment
        // over the restored one.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, startFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up behaves like Back, and the item is still passed to super afterwards.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static final class ExcludedListFragment extends RecyclerListFragment {

        @Override
        public BaseRecyclerAdapter createAdapter() {
            return new ExcludedPathAdapter();
        }


        @Override
        protected final void onActivityReady(AppCompatActivity activity) {
            // Requests an options menu before the base class finishes its setup.
            setHasOptionsMenu(true);
            super.onActivityReady(activity);
        }

        @Override
        protected final String getEmptyMessage(AppCompatActivity activity) {
            // Any listType other than 0 gets the excluded-folder message.
            return listType != 0 ? activity.getString(R.string.no_excluded_folder_add_info) : activity.getString(R.string.no_black_listed_song_add_info);
        }

        @Override
        protected final RecyclerView.LayoutManager createLayoutManager() {
            return new LinearLayoutManager(activity);
        }

        /**
         * Runs after the loader delivers the paths: hands the adapter this fragment and redraws
         * every row.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected final void onLoadComplete() {
            ((ExcludedPathAdapter) adapter).setFragment(this);
            ((ExcludedPathAdapter) adapter).notifyDataSetChanged();
        }

        @Override
        public void onItemClick(int index) {

        }

        @SuppressWarnings("unchecked")
        @Override
        public void onItemLongClick(int index) {
            // A null item is ignored. Otherwise the path is removed from Settings first, then from
            // the adapter.
            String path = ((ExcludedPathAdapter) adapter).getItem(index);
            if (path != null) {
                if (listType == 0) {
                    Settings.getInstance(activity);
                    Settings.removeIgnoredAll(path, activity);
                    ToastUtils.showToast(activity, activity.getString(R.string.removed_from_blacklist), Toast.LENGTH_LONG);
                } else {
                    Settings.getInstance(activity);
                    // Excluded paths are removed with a trailing % appended to the path.
                    Settings.removeExcluded(path + "%", activity);
                    ToastUtils.showToast(activity, activity.getString(R.string.removed_from_excluded_path), Toast.LENGTH_LONG);
                }
                ListRecyclerAdapter listAdapter = (ExcludedPathAdapter) adapter;
                // The row is removed locally rather than reloaded, so index must still match the
                // adapter's items.
                listAdapter.items.remove(index);
                listAdapter.notifyItemRemoved(index);
                // Notifies receivers registered for this action that the lists changed.
                activity.sendBroadcast(new Intent("Main1.LIST_CHANGED"));
                if (((ExcludedPathAdapter) adapter).getItemCount() == 0)
                    showEmptyMessage();
            }
        }

        @Override
        protected final Loader<List<String>> createLoader() {
            // Passes the static listType to the loader, so the activity's onCreate must already
            // have set it.
            return new PathListLoader(activity, listType);
        }
    }
}
