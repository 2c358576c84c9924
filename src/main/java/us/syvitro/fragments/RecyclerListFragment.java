/*
 * Loads a list in the background and shows it in the RecyclerFragment list. When onActivityReady
 * fires, the activity's loader manager starts the loader. onCreateLoader shows the empty view and
 * asks the subclass for the loader. onLoadFinished fills or clears the adapter, sets a layout
 * manager on the first data, and shows the empty message when nothing came back. onLoadComplete
 * then tells the subclass the results are in place.
 */
package us.syvitro.fragments;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import us.syvitro.R;
import us.syvitro.adapters.BaseRecyclerAdapter;

public abstract class RecyclerListFragment<T extends BaseRecyclerAdapter<?, F, ?>, F> extends RecyclerFragment<T> implements LoaderManager.LoaderCallbacks {

    @Override
    public void onLoadFinished(Loader loader, Object result) {
        List data = (List) result;
        // The empty view is hidden before either branch runs, so the list or the no_files_text
        // message shows the result.
        setEmptyVisible(false);
        // The adapter is created on the first result, and setAdapter attaches it to the list.
        if (adapter == null) setAdapter(createAdapter());

        final TextView emptyMessage = (TextView) view.findViewById(R.id.no_files_text);

        if (data != null && !data.isEmpty()) {
            emptyMessage.setVisibility(View.GONE);
            // The loader's list object itself becomes the adapter's items, so a later empty result
            // clears that same list.
            adapter.items = data;
            adapter.notifyDataSetChanged();
            // A layout manager is created only once, on the first non-empty result.
            if (recyclerView.getLayoutManager() == null)
                setLayoutManager(createLayoutManager());
        } else {
            if (adapter != null && adapter.items != null) {
                adapter.items.clear();
                adapter.notifyDataSetChanged();
            }
            emptyMessage.setText(getEmptyMessage(activity));
            emptyMessage.setVisibility(View.VISIBLE);
        }
        onLoadComplete();
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    protected void onActivityReady(AppCompatActivity activity) {
        // initLoader reuses a loader already registered under this id, so it delivers existing
        // results instead of starting a new load.
        activity.getSupportLoaderManager().initLoader(0xa, null, this);
    }

    @Override
    public Loader<List<F>> onCreateLoader(int id, Bundle args) {
        setEmptyVisible(true);
        return createLoader();
    }

    protected abstract Loader<List<F>> createLoader();

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    /**
     * Shows the message without changing the adapter or which view is visible.
     */
    protected final void showEmptyMessage() {
        final TextView emptyMessage = (TextView) view.findViewById(R.id.no_files_text);
        emptyMessage.setText(getEmptyMessage(activity));
        emptyMessage.setVisibility(View.VISIBLE);
    }

    protected abstract String getEmptyMessage(AppCompatActivity activity);

    protected abstract void onLoadComplete();

}
