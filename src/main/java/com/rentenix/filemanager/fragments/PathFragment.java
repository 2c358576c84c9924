package com.rentenix.filemanager.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentenix.filemanager.adapters.FileListAdapter;
import com.rentenix.filemanager.cache.RecentStore;
import com.rentenix.filemanager.cache.ScrollCache;
import com.rentenix.filemanager.fileops.IntentLauncher;
import com.rentenix.filemanager.fileops.Prefs;
import com.rentenix.filemanager.layout_managers.MyGridLayoutManager;
import com.rentenix.filemanager.layout_managers.MyLinearLayoutManager;
import com.rentenix.filemanager.listener.ItemActionListener;
import com.rentenix.filemanager.listener.ItemClickListener;
import com.rentenix.filemanager.models.ListResult;
import com.rentenix.filemanager.models.files.File;
import com.rentenix.filemanager.models.files.LocalFile;
import com.rentenix.filemanager.pins.FileHelper;
import com.rentenix.filemanager.pins.MimeUtils;
import com.rentenix.filemanager.operation.FileListLoader;

import java.util.ArrayList;

import org.json.JSONArray;

import master.acefile.manager.R;

import us.syvitro.pager.TabPagerAdapter;

/**
 * One tab's page: lists the folder, category or archive in its "path" argument through
 * FileListLoader. A tap opens a folder or archive in place and a file through its MIME type, a long
 * press selects, and going back climbs to the parent folder.
 */
public final class PathFragment extends Fragment implements LoaderManager.LoaderCallbacks<Object>, ItemClickListener, ItemActionListener {
    private static final ScrollCache scrollCache = new ScrollCache();
    private String path;
    private RecyclerView list;
    private LinearLayoutManager layoutManager;
    private View emptyView;
    private FileListAdapter adapter;
    private boolean archive;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list, container, false);
        path = getArguments().getString("path");
        list = (RecyclerView) root.findViewById(R.id.list);
        emptyView = root.findViewById(R.id.empty_view);
        ((TextView) root.findViewById(R.id.no_files_text)).setText(R.string.empty);
        root.findViewById(R.id.main_fab).setVisibility(View.GONE);
        showFiles(new ArrayList<File>());
        getLoaderManager().initLoader(0, null, this);
        return root;
    }

    /**
     * A new adapter for each listing: it takes the current list or grid setting, and its search
     * snapshot starts from these files.
     */
    private void showFiles(ArrayList<File> files) {
        Prefs prefs = Prefs.getInstance(getActivity());
        // The same flag decides the adapter's row layout, so the rows fit the layout manager.
        layoutManager = prefs.isFlagSet("grid_layout")
                ? new MyGridLayoutManager(getActivity(), prefs.getColumnCount(getActivity(), "columns"), LinearLayoutManager.VERTICAL, false)
                : new MyLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(layoutManager);
        adapter = new FileListAdapter(getActivity(), files, this);
        list.setAdapter(adapter);
    }

    public String getPath() {
        return path;
    }

    public FileListAdapter getAdapter() {
        return adapter;
    }

    public void loadPath(String newPath) {
        loadPath(newPath, null);
    }

    /**
     * name is the folder inside the archive at newPath ("docs/deep"), or null for an archive's
     * root and for any other path; the tab is titled after that folder.
     */
    public void loadPath(String newPath, String name) {
        scrollCache.savePosition(path, layoutManager.findFirstVisibleItemPosition(), list.getChildCount() > 0 ? list.getChildAt(0).getTop() : 0);
        path = newPath;
        getArguments().putString("path", newPath);
        getArguments().putString("name", name);
        ViewPager pager = (ViewPager) getActivity().findViewById(R.id.viewpager);
        ((TabsFragment) getParentFragment()).updateTabTitle(((TabPagerAdapter) pager.getAdapter()).getTabPosition(getArguments().getInt("pos")),
                newPath, newPath == null ? null : new java.io.File(name == null ? newPath : name).getName());
        reload();
    }

    public void reload() {
        getLoaderManager().restartLoader(0, null, this);
    }

    public void refresh() {
        adapter.refreshSettings((android.support.v7.app.AppCompatActivity) getActivity());
        reload();
    }

    /**
     * Climbs to the parent of a local folder, or one folder up inside an archive; categories and
     * "/" have nowhere to go.
     */
    public boolean goBack() {
        if (path == null || !FileHelper.isLocalPath(path)) return false;
        String name = getArguments().getString("name");
        if (name != null) {
            loadPath(path, new java.io.File(name).getParent());
            return true;
        }
        String parent = new java.io.File(path).getParent();
        if (parent == null) return false;
        loadPath(parent);
        return true;
    }

    public boolean listsArchive() {
        return archive;
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return new FileListLoader(getActivity(), path, getArguments().getString("name"));
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        ListResult result = (ListResult) data;
        archive = result != null && result.isArchive;
        showFiles(result == null || result.files == null ? new ArrayList<File>() : new ArrayList<File>(result.files));
        onSelectionChanged(0);
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        ScrollCache.ScrollPosition position = scrollCache.getPosition(path);
        if (position != null) layoutManager.scrollToPositionWithOffset(position.index, position.top);
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    @Override
    public void onItemClick(View v, int position) {
        File file = adapter.getItem(position);
        if (adapter.countSelected() > 0) {
            adapter.toggleSelection(position);
            onSelectionChanged(adapter.countSelected());
        } else if (archive) {
            // An entry of an opened archive: a folder lists in place, and nothing opens a file.
            String inner = ((LocalFile) file).getParentPath();
            if (file.isDirectory()) loadPath(path, inner.substring(0, inner.length() - 1));
        } else if (file.isDirectory() || "zip".equals(MimeUtils.getExtension(file.getName()))) {
            loadPath(file.getPath());
        } else {
            // The opened file joins the recent files that the drawer lists, newest last.
            JSONArray recent = RecentStore.loadRecentJson(getActivity());
            recent.put(new RecentStore.RecentEntry(file).toJson());
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("recent", recent.toString()).apply();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file.getFile()), MimeUtils.getMimeType(MimeUtils.getExtension(file.getName())));
            IntentLauncher.startFreshActivity(getActivity(), intent);
        }
    }

    @Override
    public void onItemLongClick(int position) {
        // The file actions work on files on disk, and an archive's entries are none.
        if (archive) return;
        adapter.toggleSelection(position);
        onSelectionChanged(adapter.countSelected());
    }

    /** The main menu offers the actions on the selected files while there are some. */
    @Override
    public void onSelectionChanged(int count) {
        getActivity().supportInvalidateOptionsMenu();
    }
}
