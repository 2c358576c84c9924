/*
 * Adds no behavior to ListRecyclerAdapter. It only narrows the holder type to ClickableViewHolder
 * subtypes that share the item and listener types.
 */
package us.syvitro.adapters;

import java.util.List;

import us.syvitro.l.ClickableViewHolder;
import us.syvitro.listeners.AdapterListener;

public abstract class BaseRecyclerAdapter<VH extends ClickableViewHolder<T, H>, T, H extends AdapterListener.Callback> extends ListRecyclerAdapter<VH, T> {

    public BaseRecyclerAdapter(List<T> list) {
        super(list);
    }

    public BaseRecyclerAdapter() {

    }
}
