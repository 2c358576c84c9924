/*
 * Adds no behavior to FilterableAdapter. It only narrows the holder type to ClickableViewHolder
 * subtypes that share the item and listener types.
 */
package us.syvitro.adapters;

import java.util.List;

import us.syvitro.l.ClickableViewHolder;

public abstract class ViewHolderAdapter<VH extends ClickableViewHolder<T, H>, T, H extends ClickableViewHolder.ClickListener> extends FilterableAdapter<VH, T> {

    public ViewHolderAdapter(List<T> list) {
        super(list);
    }

    public ViewHolderAdapter() {

    }
}
