/*
 * Base RecyclerView adapter that keeps a backing list and leaves holder creation and binding to
 * subclasses. Its Filter swaps the list that is displayed. The list may be null, in which case the
 * adapter reports zero rows. The first filtering pass copies the current items into originalItems
 * and every later pass reads from that copy. So publishResults can replace items while the copy
 * keeps the unfiltered data.
 */
package us.syvitro.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

import us.syvitro.logger.DebugLog;
import us.syvitro.listeners.AdapterListener;

public abstract class ListRecyclerAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> implements Filterable {

    public List<T> items;
    public List<T> originalItems;
    protected AdapterListener.Callback itemListener;

    public ListRecyclerAdapter(List<T> items) {
        this.items = items;
        this.itemListener = null;
    }

    public ListRecyclerAdapter() {

    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(VH holderNormal, int position) {
        bindItem(holderNormal, position);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing, which covers the no-argument
        // constructor.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * Has no bounds or null check, so an out-of-range position or a null list throws.
     */
    public final T getItem(int position) {
        return items.get(position);
    }

    public final void removeItem(int position) {
        // Only positions below the size are removed. notifyItemRemoved lets the RecyclerView
        // animate just that row rather than rebind every row.
        if (items != null && items.size() > position) {
            items.remove(position);
            notifyItemRemoved(position);
        } else {
            DebugLog.error("Adapter", "list is null or invalid position");
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected final void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the UI thread after performFiltering has finished on a
                // worker thread, so the list swap and refresh happen where views may be touched.
                ListRecyclerAdapter.this.items = (List<T>) results.values;
                ListRecyclerAdapter.this.notifyDataSetChanged();
            }

            @Override
            protected final FilterResults performFiltering(CharSequence constraint) {
                final FilterResults results = new FilterResults();
                final List<T> filteredList = new ArrayList<>();
                // Copying once keeps the unfiltered data even after publishResults replaces items.
                // The copy throws if items is still null.
                if (ListRecyclerAdapter.this.originalItems == null) {
                    ListRecyclerAdapter.this.originalItems = new ArrayList<>(ListRecyclerAdapter.this.items);
                }
                // An empty or null query returns the copy itself. Afterwards items and
                // originalItems are the same object, so removeItem changes both.
                if (constraint == null || constraint.length() == 0) {
                    results.count = ListRecyclerAdapter.this.originalItems.size();
                    results.values = ListRecyclerAdapter.this.originalItems;
                } else {
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < ListRecyclerAdapter.this.originalItems.size(); i++) {
                        T data = ListRecyclerAdapter.this.originalItems.get(i);
                        if (data.toString().toLowerCase().contains(constraint)) filteredList.add(data);
                    }
                    results.count = filteredList.size();
                    results.values = filteredList;
                }
                return results;
            }
        };
    }

    public final void setItemListener(AdapterListener.Callback listener) {
        itemListener = listener;
    }

    protected abstract VH createViewHolder(ViewGroup parent);
    protected abstract void bindItem(VH holderNormal, int position);
}
