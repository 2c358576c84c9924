/*
 * Backs a RecyclerView of files, binding each File to a row or grid card whose layout, detail
 * lines and colours come from preferences and theme state at construction. The adapter keeps the
 * caller's list by reference and changes it in place for selection, sorting and removal. It
 * notifies the RecyclerView with the narrowest change it can. FileViewHolder reads the adapter's
 * flags and tints on every bind and sends row, icon and option-button clicks to the shared
 * ItemClickListener by adapter position. Filtering replaces the files field with a list built from
 * a snapshot taken on the first filter call after the list is set.
 */
package com.rentenix.filemanager.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentenix.filemanager.image.ImageLoader;
import com.rentenix.filemanager.listener.ItemClickListener;
import com.rentenix.filemanager.models.files.File;
import com.rentenix.filemanager.models.files.LocalFile;
import com.rentenix.filemanager.pins.MimeUtils;
import com.rentenix.filemanager.fileops.Prefs;
import com.rentenix.filemanager.fileops.ThemeState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import master.acefile.manager.R;

import us.syvitro.util.CustomFileUris;
import us.syvitro.k.DeviceUtils;
import us.syvitro.util.ThemeColors;

public final class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private int itemLayout;
    private ImageLoader imageLoader;
    private ItemClickListener clickListener;
    private ArrayList<File> files;
    private PorterDuffColorFilter iconTint;
    private PorterDuffColorFilter selectionTint;
    private boolean hideOptions;
    /**
     * Snapshot of files taken the first time a filter runs. Later filters search this copy rather
     * than the current, possibly already narrowed, list.
     */
    private ArrayList<File> originalFiles;
    /**
     * These toggle the size, date and permissions lines of each row. They are read from Prefs in
     * the constructor and again in refreshSettings.
     */
    private boolean showLineTwo, showLineThree, showLineFour;
    /**
     * When true, holders look up the thumbnail view and treat card_view as a CardView.
     */
    private boolean gridMode;

    public FileListAdapter(Context context, ArrayList<File> data, ItemClickListener onItemClickListener) {
        super();
        showLineTwo = false;
        showLineThree = true;
        showLineFour = false;
        gridMode = false;
        files = data;
        clickListener = onItemClickListener;
        Prefs prefs = Prefs.getInstance(context);
        boolean PRO = ThemeState.isProVersion();
        prefs.refresh();
        int viewID = R.layout.folder_list_item; // default
        // grid_layout defaults to 3 when unset. Value 0 keeps the list row, switching to its dark
        // variant when the theme is customized or pro. Value 3 picks the dark or light card grid
        // the same way. Any other value keeps folder_list_item.
        switch (prefs.getInt("grid_layout", 3)) {
            case 0:
                if (ThemeColors.getInstance().customized || PRO)
                    viewID = R.layout.folder_list_item_dark;
                break;
            case 3:
                viewID = (ThemeColors.getInstance().customized || PRO) ? R.layout.grid_items_cards_dark : R.layout.grid_items_cards_light;
                break;
        }
        this.itemLayout = viewID;
        // Non-customized themes tint plain file icons black, while selected rows and folders use
        // selectionTint instead.
        iconTint = new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.black), PorterDuff.Mode.SRC_ATOP);
        setTintColor(ThemeColors.getInstance().getAccentColor());

        this.imageLoader = ImageLoader.getInstance(context);

        showLineTwo = Prefs.getInstance(context).isShowSizes();
        showLineThree = Prefs.getInstance(context).isShowLastModified();
        showLineFour = Prefs.getInstance(context).isShowPermissions();
        // gridMode comes from a separate flag check, not from the layout chosen above. It decides
        // how holders treat card_view and the thumbnail.
        gridMode = Prefs.getInstance(context).isFlagSet("grid_layout");
    }

    public void setFiles(ArrayList<File> files) {
        this.files = files;
        // the next filter takes its snapshot from this list
        originalFiles = null;
    }

    public ArrayList<File> getFiles() {
        return files;
    }

    public void setTintColor(int tintColor) {
        selectionTint = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Counts only files in the current list, so after filtering, selected files that were filtered
     * out are not counted. A null or empty list gives 0.
     */
    public int countSelected() {
        int count = 0;
        if (getItemCount() != 0) {
            for (File file : files) {
                if (file.isSelected())
                    count++;
            }
        }
        return count;
    }

    /**
     * Flips the flag on the File object itself and rebinds just that row, so bind swaps the icon
     * to or from the check mark.
     */
    public void toggleSelection(int pos) {
        getItem(pos).setSelected(!getItem(pos).isSelected());
        notifyItemChanged(pos);
    }


    public void deselectAll() {
        if (getItemCount() != 0) {
            for (File file : files) {
                file.setSelected(false);
            }
            // Every row's background and icon depend on selection, so all rows are rebound.
            notifyDataSetChanged();
        }
    }

    /**
     * Scans from the end, removes only the first path-string match it meets, then stops. With
     * paths [a, b, a] and a removed, index 2 goes and index 0 stays. Nothing happens when no path
     * matches.
     */
    public void removeFileByPath(File file) {
        int i = getItemCount() - 1;
        while (i >= 0) {
            if (files.get(i).getPath().equals(file.getPath())) {
                File removed = files.remove(i);
                if (originalFiles != null && originalFiles != files)
                    originalFiles.remove(removed);
                notifyItemRemoved(i);
                break;
            } else {
                i--;
            }
        }
    }


    public void selectAll() {
        if (getItemCount() != 0) {
            for (File file : files) {
                file.setSelected(true);
            }
            notifyDataSetChanged();
        }
    }

    public void sortFiles(Comparator<File> comparator) {
        if (getItemCount() != 0) {
            // Sorts the shared list in place, so the caller's list reorders too. Item ids follow
            // position and change with it.
            Collections.sort(files, comparator);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Only updates the flags; rows already on screen keep their old lines until they are rebound.
     */
    public void refreshSettings(AppCompatActivity context) {
        showLineTwo = Prefs.getInstance(context).isShowSizes();
        showLineThree = Prefs.getInstance(context).isShowLastModified();
        showLineFour = Prefs.getInstance(context).isShowPermissions();
    }

    public void setOptionsHidden(boolean hide) {
        hideOptions = hide;
    }

    /**
     * Empties the list object itself, which is the caller's list or whatever the last filter
     * published.
     */
    public void clearFiles() {
        files.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new FileViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FileViewHolder fileViewHolder = (FileViewHolder) holder;
        // Every item must be a LocalFile; any other File subclass makes this cast throw.
        LocalFile currentItem = (LocalFile) getItem(position);
        fileViewHolder.bind(currentItem);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they name a slot rather than a file and shift after sorting,
        // removal or filtering.
        return position;
    }

    public File getItem(int i) {
        return files.get(i);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which lets the bulk operations above skip their loops
        // before files is set.
        return files == null ? 0 : files.size();
    }

    @Override
    public Filter getFilter() {
        // Android runs performFiltering on a worker thread and publishResults on the main thread,
        // so files is only swapped on the UI side.
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With an empty constraint this is the originalFiles object itself, not a copy.
                files = (ArrayList<File>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults result = new FilterResults();
                List<File> filteredFiles = new ArrayList<>();
                // The snapshot is taken only once, so widening from "ab" back to "a" still finds
                // files the earlier filter dropped.
                if (originalFiles == null)
                    originalFiles = new ArrayList<>(files);
                // Matching is a case-insensitive substring test on the name, so "Doc" matches
                // "mydocs.txt" but not "readme.md". A null or empty constraint returns the whole
                // snapshot.
                if (constraint != null && constraint.length() != 0) {
                    String pattern = constraint.toString().toLowerCase();
                    for (int i = 0; i < originalFiles.size(); i++) {
                        File file = originalFiles.get(i);
                        if (file.getName().toLowerCase().contains(pattern.toLowerCase()))
                            filteredFiles.add(file);
                    }
                    result.count = filteredFiles.size();
                    result.values = filteredFiles;
                } else {
                    result.count = originalFiles.size();
                    result.values = originalFiles;
                }
                return result;
            }
        };
    }

    /**
     * Removes by File.equals and refreshes every row. A null file still triggers the refresh,
     * while a null list does nothing.
     */
    public void removeFile(File file) {
        if (files != null) {
            if (file != null) {
                files.remove(file);
                // the filter's snapshot drops it too, so clearing the filter does not bring it back
                if (originalFiles != null && originalFiles != files)
                    originalFiles.remove(file);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Holds one row's views, looked up once here. bind rewrites each of them because holders are
     * reused for other files.
     */
    private final class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        View cardView;
        TextView detailText;
        TextView extraText;
        ImageView icon;
        ImageButton optionButton;
        ImageView thumb;
        TextView title;
        TextView subtitle;

        public FileViewHolder(View rowView) {
            super(rowView);
            this.title = rowView.findViewById(R.id.line_one);
            this.subtitle = rowView.findViewById(R.id.line_two);
            this.icon = rowView.findViewById(R.id.albumart);
            this.detailText = rowView.findViewById(R.id.line_four);
            this.extraText = rowView.findViewById(R.id.line_three);
            this.optionButton = rowView.findViewById(R.id.optionbutton);
            // thumb stays null outside grid mode, which the file branch of bind checks before
            // using it.
            if (gridMode)
                thumb = rowView.findViewById(R.id.icon_thumb);
            this.cardView = rowView.findViewById(R.id.card_view);

            rowView.setOnClickListener(this);
            rowView.setOnLongClickListener(this);
            // Background for the option button, built from transparent_white on customized themes
            // and transparent_black otherwise. setBackground exists only from Jelly Bean, so older
            // devices use the deprecated setter.
            Drawable selectableItem = DeviceUtils.createBackground(ContextCompat.getColor(rowView.getContext(),
                    ThemeColors.getInstance().customized ?
                            R.color.transparent_white : R.color.transparent_black));
            if (DeviceUtils.isJellyBean())
                optionButton.setBackground(selectableItem);
            else
                optionButton.setBackgroundDrawable(selectableItem);
        }

        /**
         * Every branch sets both states (visible and gone, selected and plain colours), so a
         * recycled holder never keeps the previous file's look.
         */
        public void bind(LocalFile currentItem) {
            title.setText(currentItem.getName());

            if (showLineThree) {
                extraText.setVisibility(View.VISIBLE);
                extraText.setText(currentItem.getDateLabel());
            } else
                extraText.setVisibility(View.GONE);

            // In grid mode card_view must be a CardView, since its card colour is set through the
            // cast. In list mode any view takes a plain background colour.
            if (gridMode) {
                if (currentItem.isSelected())
                    ((CardView) cardView).setCardBackgroundColor(ContextCompat.getColor(cardView.getContext(), R.color.selected));
                else {
                    if (ThemeColors.getInstance().customized)
                        ((CardView) cardView).setCardBackgroundColor(ContextCompat.getColor(cardView.getContext(), R.color.material_black));
                    else
                        ((CardView) cardView).setCardBackgroundColor(ContextCompat.getColor(cardView.getContext(), R.color.material_white));

                }
            } else {
                if (currentItem.isSelected())
                    cardView.setBackgroundColor(ContextCompat.getColor(cardView.getContext(), R.color.selected));
                else {
                    if (ThemeColors.getInstance().customized)
                        cardView.setBackgroundColor(ContextCompat.getColor(cardView.getContext(), R.color.material_black));
                    else
                        cardView.setBackgroundColor(ContextCompat.getColor(cardView.getContext(), R.color.material_white));
                }
            }
            if (showLineTwo) {
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(currentItem.getSizeLabel());
            } else
                subtitle.setVisibility(View.GONE);

            // Types 3 and 0 are the only handled ones. Any other type leaves icon and thumb as the
            // recycled holder last showed them.
            switch (currentItem.getType()) {
                case 3: // regular file
                    if (!ThemeColors.getInstance().customized)
                        icon.setColorFilter(iconTint);
                    else icon.clearColorFilter();
                    int iconRes = MimeUtils.getIconResource(currentItem.getMimeType());
                    // The thumbnail path applies only in grid mode with a thumb view and a non-APK
                    // icon. When not selected, the file's URI is loaded into thumb with icon and
                    // iconRes passed along. When selected, both views are reset, the check mark
                    // shows on icon and thumb is hidden.
                    if (gridMode && thumb != null && iconRes != R.drawable.ic_file_apk_light) {
                        imageLoader.cancel(icon);
                        if (currentItem.isSelected()) {
                            imageLoader.cancel(thumb);
                            icon.setImageResource(R.drawable.ic_check);
                            icon.setColorFilter(selectionTint);
                            thumb.setVisibility(View.INVISIBLE);

                        } else {
                            imageLoader.loadImageWithPlaceholder(thumb, CustomFileUris.buildCustomFileUri(currentItem.getPath(), currentItem.getMimeType(), gridMode), icon, iconRes);
                        }
                    } else {
                        // Otherwise the icon itself shows the loaded image or the check mark. Any
                        // thumb is hidden and reset so an earlier grid thumbnail does not linger.
                        if (gridMode && thumb != null)
                            thumb.setVisibility(View.INVISIBLE);
                        imageLoader.cancel(thumb);
                        if (currentItem.isSelected()) {
                            imageLoader.cancel(icon);
                            icon.setImageResource(R.drawable.ic_check);
                            icon.setColorFilter(selectionTint);

                        } else {
                            imageLoader.loadImage(icon, CustomFileUris.buildCustomFileUri(currentItem.getPath(), currentItem.getMimeType(), gridMode), iconRes);
                        }

                    }
                    break;
                case 0: // folder
                    if (gridMode && thumb != null)
                        thumb.setVisibility(View.INVISIBLE);
                    // Folders always carry the selection tint, so they take the accent colour
                    // whether or not selected. Both views are reset before the fixed folder or
                    // check icon is set.
                    icon.setColorFilter(selectionTint);
                    imageLoader.cancel(thumb);
                    imageLoader.cancel(icon);
                    if (currentItem.isSelected()) {
                        icon.setImageResource(R.drawable.ic_check);
                    } else {
                        icon.setImageResource(R.drawable.ic_folder_light);
                    }
                    break;

            }
            // Unlike the other lines, the permissions line stays visible and is just emptied when
            // turned off.
            if (showLineFour) {
                detailText.setText(currentItem.getPermissions());
            } else
                detailText.setText("");
            // Only list rows give the icon its own listener, which reports the icon view itself to
            // onItemClick.
            if (!gridMode)
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The NO_POSITION check skips clicks on rows being removed or not yet laid
                        // out, when getAdapterPosition has no index to give.
                        if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                            clickListener.onItemClick(v, getAdapterPosition());
                    }
                });
            // INVISIBLE rather than GONE keeps the button's space in the layout, so hiding options
            // does not shift the row.
            if (hideOptions)
                optionButton.setVisibility(View.INVISIBLE);
            else {
                optionButton.setVisibility(View.VISIBLE);
                optionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                            clickListener.onItemClick(v, getAdapterPosition());
                    }
                });
            }
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                clickListener.onItemLongClick(getAdapterPosition());
            }
            // Always consumes the long press, even without a listener, so it does not also fire as
            // a normal click.
            return true;
        }
    }
}
