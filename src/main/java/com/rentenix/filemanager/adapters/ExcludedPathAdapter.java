/*
 * Shows each path string as one line in the platform's simple list layout, on top of the shared
 * recycler adapter that holds the items and the listener. Each holder gets the listener current
 * when it is created, so setFragment has to come before rows are created.
 */
package com.rentenix.filemanager.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import us.syvitro.adapters.BaseRecyclerAdapter;
import us.syvitro.l.ClickableViewHolder;
import us.syvitro.listeners.AdapterListener;

/**
 * One row per excluded or ignored path. Clicks and long presses go to the fragment set with
 * setFragment.
 */
public final class ExcludedPathAdapter extends BaseRecyclerAdapter<ExcludedPathAdapter.PathHolder, String, AdapterListener.Callback> {

    public void setFragment(AdapterListener.Callback fragment) {
        setItemListener(fragment);
    }

    @Override
    protected PathHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new PathHolder(view, (AdapterListener.Callback) itemListener);
    }

    @Override
    protected void bindItem(PathHolder holder, int position) {
        holder.path.setText(getItem(position));
    }

    static final class PathHolder extends ClickableViewHolder<String, AdapterListener.Callback> {
        TextView path;

        PathHolder(View itemView, AdapterListener.Callback listener) {
            super(itemView, listener);
        }

        @Override
        protected void initView(View view) {
            // text1 is the id of the only TextView in simple_list_item_1.
            path = (TextView) view.findViewById(android.R.id.text1);
        }
    }
}
