/*
 * Abstract list fragment built on BaseFragment. createView inflates fragment_list, and setupViews
 * finds the RecyclerView, the empty view and the floating action button, then tints the button
 * with the theme accent colour. Subclasses then supply an adapter and a layout manager and switch
 * between the list and the empty view. Both hooks are final, so subclasses shape list behaviour
 * only through the remaining methods.
 */
package us.syvitro.fragments;

import android.content.res.ColorStateList;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.syvitro.R;
import us.syvitro.adapters.BaseRecyclerAdapter;
import us.syvitro.listeners.AdapterListener;
import us.syvitro.util.ThemeColors;

public abstract class RecyclerFragment<T extends BaseRecyclerAdapter<?, ?, ?>> extends BaseFragment implements AdapterListener.Callback {

    protected RecyclerView recyclerView;
    protected T adapter;
    private FloatingActionButton fab;
    private View emptyView;

    @Override
    protected final void setupViews(View view) {
        View root = view;

        getArguments();

        // fragment_list must contain list, empty_view and main_fab, since the button is used right
        // away without a null check.
        recyclerView = (RecyclerView) root.findViewById(R.id.list);

        emptyView = root.findViewById(R.id.empty_view);

        fab = (FloatingActionButton) root.findViewById(R.id.main_fab);

        int accentColor = ThemeColors.getInstance().getAccentColor();

        fab.setRippleColor(accentColor);
        fab.setBackgroundTintList(ColorStateList.valueOf(accentColor));
    }

    /**
     * Shows exactly one of the empty view and the list; setupViews must have run first, because it
     * sets both fields.
     */
    protected final void setEmptyVisible(boolean visible) {
        if (visible) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    public final void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The field always takes the new adapter, but the RecyclerView is given an adapter only when
     * it has none, so a second call leaves the list showing the first one.
     */
    public final void setAdapter(T adapter) {
        this.adapter = adapter;
        if (recyclerView.getAdapter() == null)
            recyclerView.setAdapter(adapter);
    }

    public abstract T createAdapter();
}
