/*
 * Base view holder that makes the whole item view clickable and long-clickable and reports both
 * events to the listener by adapter position.
 */
package us.syvitro.l;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import us.syvitro.listeners.AdapterListener;

/**
 * A default recycler view holder.
 *
 */
public abstract class ClickableViewHolder<T, F extends AdapterListener.Callback>
        extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    protected F listener;

    public ClickableViewHolder(View itemView, F listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(ClickableViewHolder.this);
        itemView.setOnLongClickListener(ClickableViewHolder.this);
        // Called from the constructor, so it runs before field initializers of a subclass have
        // executed.
        initView(itemView);

    }

    @Override
    public void onClick(View view) {
        notifyItemClicked();
    }

    protected abstract void initView(View view);
    protected void notifyItemClicked(){
        if (listener!=null && getAdapterPosition()!= RecyclerView.NO_POSITION) {
            listener.onItemClick(getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (listener!=null && getAdapterPosition()!= RecyclerView.NO_POSITION) {
            listener.onItemLongClick(getAdapterPosition());
        }
        // Returning false leaves the long press unconsumed, so the framework may still deliver a
        // click.
        return false;
    }



}
