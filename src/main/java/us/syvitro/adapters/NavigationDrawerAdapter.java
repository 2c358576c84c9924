/*
 * Supplies rows for an option list from parallel label and icon arrays, and highlights one
 * selected row. getView recycles rows through a holder stored as the view's tag and recolors every
 * row on each bind. It picks one of three color schemes: selected, customized theme or default.
 * Row backgrounds can optionally be left transparent. Callers replace the arrays with setItems
 * and move the highlight with setSelectedPosition.
 */
package us.syvitro.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import us.syvitro.R2;
import us.syvitro.util.ThemeColors;

public final class NavigationDrawerAdapter extends BaseAdapter {

    private String[] labels;
    private int[] iconIds;
    private Context context;
    private boolean transparentRows;
    private int selectedIndex = 0;

    public NavigationDrawerAdapter(Context context, String[] labels, int[] iconIds, boolean transparentRows) {
        this.context = context;
        this.labels = labels;
        this.iconIds = iconIds;
        this.transparentRows = transparentRows;
    }

    @Override
    public final int getCount() {
        // The row count comes from labels alone, so iconIds must be at least as long or getView
        // throws for the extra positions.
        return labels.length;
    }

    public final void setSelectedPosition(int index) {
        // Only 2 and 3 move the highlight, to rows 1 and 2; for example, 3 selects row 2. Any
        // other index keeps the current row highlighted, but a redraw is still requested.
        if (index == 2 || index == 3) {
            this.selectedIndex = index - 1;
        }
        notifyDataSetChanged();
    }

    @Override
    public final Object getItem(int position) {
        return labels[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and gets its holder as a tag. A recycled row reuses its holder,
        // so the child lookups run once per view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R2.layout.option_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String title = labels[position];
        int iconId = iconIds[position];

        // Every branch sets text, icon tint and background again, because a recycled row still
        // carries the colors of the position it showed before.
        if (position == selectedIndex) {
            convertView.findViewById(R2.id.item_background).setBackgroundColor(ContextCompat.getColor(context, R2.color.selected_item_background));
            holder.titleView.setTextColor(ThemeColors.getInstance().getAccentColor());
            // MULTIPLY blends the accent color with the icon's own pixels, so fully transparent
            // areas of the icon stay transparent.
            holder.iconView.setColorFilter(new PorterDuffColorFilter(ThemeColors.getInstance().getAccentColor(), PorterDuff.Mode.MULTIPLY));
        } else {
            // With a customized theme, text and icon use the alternate color over a primary
            // background. Otherwise the two colors swap roles.
            if (ThemeColors.getInstance().customized) {
                int color;
                color = ContextCompat.getColor(context, R2.color.item_color_alternate);
                holder.titleView.setTextColor(color);
                if (!transparentRows) {
                    convertView.findViewById(R2.id.item_background).setBackgroundColor(ContextCompat.getColor(context, R2.color.item_color_primary));
                } else {
                    // Color 0 is fully transparent, so the list's own background shows through.
                    convertView.findViewById(R2.id.item_background).setBackgroundColor(0);
                }
                holder.iconView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
            } else {
                int color = ContextCompat.getColor(context, R2.color.item_color_primary);
                holder.titleView.setTextColor(color);
                holder.iconView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
                if (!transparentRows) {
                    convertView.findViewById(R2.id.item_background).setBackgroundColor(ContextCompat.getColor(context, R2.color.item_color_alternate));
                } else {
                    convertView.findViewById(R2.id.item_background).setBackgroundColor(0);
                }
            }
        }

        holder.titleView.setText(title);
        holder.iconView.setImageResource(iconId);

        return convertView;
    }

    /**
     * Does not notify the list. Callers need to call notifyDataSetChanged afterwards for the new
     * arrays to appear.
     */
    public final void setItems(String[] labels, int[] iconIds) {
        this.labels = labels;
        this.iconIds = iconIds;
    }

    private final class ViewHolder {
        TextView titleView;
        ImageView iconView;

        public ViewHolder(View view) {
            titleView = (TextView) view.findViewById(R2.id.item_title);
            iconView = (ImageView) view.findViewById(R2.id.item_icon);
        }
    }
}
