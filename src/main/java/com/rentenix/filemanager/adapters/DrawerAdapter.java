/*
 * Supplies the drawer's rows from a list of DrawerItem read by position. setSelectedPosition
 * redraws the list so that only that row is activated, and refreshHistory swaps in a list rebuilt
 * by PinStore. Each row reuses the platform's activated single-line layout with the item's icon at
 * its start.
 */
package com.rentenix.filemanager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentenix.filemanager.models.DrawerItem;
import com.rentenix.filemanager.pins.PinStore;

import java.util.ArrayList;

/**
 * Rows of the file manager's drawer: an icon and a title each, the selected row activated and a
 * gap under the last row of each section.
 */
public final class DrawerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DrawerItem> items;
    /**
     * Starts at 0, so the first row is activated until another position is set.
     */
    private int selectedPosition;

    public DrawerAdapter(Context context, ArrayList<DrawerItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Doesn't redraw; the new rows show on the next notifyDataSetChanged, e.g. from
     * setSelectedPosition.
     */
    public final void setItems(ArrayList<DrawerItem> items) {
        this.items = items;
    }

    public final void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public final DrawerItem getDrawerItem(int position) {
        return items.get(position);
    }

    /** Reloads the rows, so pins and recent entries changed since are shown. */
    public final void refreshHistory(Context context) {
        items = PinStore.buildDrawerItems(context);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the rows' order rather than the items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_activated_1, parent, false));
        DrawerItem item = items.get(position);
        view.setText(item.getTitle());
        view.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
        view.setActivated(position == selectedPosition);
        // 8 dp in pixels, e.g. 16 px at density 2.0.
        int gap = item.isDivider() ? (int) (8 * context.getResources().getDisplayMetrics().density) : 0;
        // The padding is set on every bind because views are recycled: a row reused after a
        // divider would keep its gap without the reset to 0.
        view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), gap);
        return view;
    }
}
