/*
 * Lets a grid RecyclerView wrap its content along the axis the parent does not fix, measuring only
 * as many lines as fit. onMeasure defers to GridLayoutManager when both specs are EXACTLY.
 * Otherwise it measures one item per line of spanCount items through measureItem and sums sizes
 * along the scroll axis until the bounded limit is reached. Sizes live in cachedSizes, which
 * persists between passes, is seeded with defaultSize on first use and is cleared by
 * setOrientation. After setting the dimension, onMeasure may switch the held view's over-scroll
 * mode depending on whether the content fits.
 */
package com.rentenix.filemanager.layout_managers;

import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.View.MeasureSpec;

import java.lang.reflect.Field;

public class WrapHorizontalGridLayoutManager extends GridLayoutManager {
    /**
     * Width and height of the last measured item, kept across measure passes. When an item is not
     * measured, the sums reuse these values.
     */
    private final int[] cachedSizes = new int[2];
    /**
     * Fallback size along the scroll axis before any item has been measured.
     */
    private int defaultSize = 100;
    /**
     * Over-scroll mode read from the view at construction; onMeasure changes the mode only when
     * this is OVER_SCROLL_IF_CONTENT_SCROLLS.
     */
    private int overScrollMode = 0;
    private RecyclerView view;
    /**
     * When true, onMeasure skips measureItem and sums the cached sizes instead.
     */
    private boolean ignoreMeasure;


    /**
     * Reflected handle to the layout params' insets-dirty flag, looked up once and shared by all
     * instances.
     */
    private static Field insetsDirtyField = null;
    /**
     * Cleared the first time the reflection lookup or write fails, after which forceInsetsDirty
     * does nothing.
     */
    private static boolean insetsReflectionEnabled = true;
    /**
     * Receives the decoration insets computed for each measured child.
     */
    private final Rect decorationInsets = new Rect();
    private int[] scratchSizes = new int[2];

    /**
     * Used to round the item count to whole lines and to scale the height. It is final, so a later
     * setSpanCount does not change it.
     */
    private final int spanCount;

    /**
     * Takes the RecyclerView itself, not just a context, because onMeasure changes that view's
     * over-scroll mode.
     */
    public WrapHorizontalGridLayoutManager(final RecyclerView view, int spanCount, int orientation, boolean reverseLayout) {
        super(view.getContext(), spanCount, orientation, reverseLayout);
        this.spanCount=spanCount;
        this.view = view;
        // Remember the original over-scroll mode of the view
        overScrollMode = ViewCompat.getOverScrollMode(view);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        final int widthMode = MeasureSpec.getMode(widthSpec);
        final int heightMode = MeasureSpec.getMode(heightSpec);
        final int widthSize = MeasureSpec.getSize(widthSpec);
        final int heightSize = MeasureSpec.getSize(heightSpec);
        boolean xRecyclable = widthMode != MeasureSpec.UNSPECIFIED;
        boolean yRecyclable = heightMode != MeasureSpec.UNSPECIFIED;
        boolean isExactWidth = widthMode == MeasureSpec.EXACTLY;
        boolean isExactHeight = heightMode == MeasureSpec.EXACTLY;
        boolean vertical = getOrientation() == RecyclerView.VERTICAL;
        final int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        // Fully fixed specs need no content measurement, so the grid's own measurement runs
        // unchanged.
        if (isExactWidth && isExactHeight) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        // Seeds the cache on the first pass: a vertical grid starts at the spec width by
        // defaultSize, e.g. 720 by 100; a horizontal one starts at defaultSize by the spec height.
        if (cachedSizes[0] == 0 && cachedSizes[1] == 0) {
            // update current width and height
            if (vertical) {
                cachedSizes[0] = widthSize;
                cachedSizes[1] = defaultSize;
            } else {
                cachedSizes[0] = defaultSize;
                cachedSizes[1] = heightSize;
            }
        }

        // Recycle previously laid out views before measuring
        recycler.clear();
        int stateItemCount = state.getItemCount();
        int adapterItemCount = getItemCount();
        // The count is rounded up to whole lines of spanCount items, and one item is visited per
        // line, e.g. 7 items in 2 spans give 4 iterations.
        if (adapterItemCount % spanCount != 0) {
            adapterItemCount += spanCount - adapterItemCount % spanCount;
        }
        int width = 0, height = 0;

        for (int i = 0; i < adapterItemCount / spanCount; i++) {
            if (vertical) {
                // Positions at or beyond the state's item count are not measured, and the previous
                // cachedSizes are added again.
                if (!ignoreMeasure && i < stateItemCount) {

                    measureItem(recycler, i, widthSize, unspecified, cachedSizes);
                }

                height = height + cachedSizes[1]; //sum


                if (i == 0) {
                    width = cachedSizes[0];
                }
                if (yRecyclable && height >= heightSize) {
                    break;
                }
            } else {
                if (!ignoreMeasure && i < stateItemCount) {
                    measureItem(recycler, i, unspecified, heightSize, cachedSizes);
                }

                width = width + cachedSizes[0]; //sum
                if (i == 0) {
                    Log.e("spanCount ",spanCount+" ");
                    // Horizontal grids stack spanCount items across the height, so one item's
                    // height times the span count gives the total, e.g. 80 by 3 is 240.
                    height = cachedSizes[1]*spanCount;
                }


                if (xRecyclable && width >= widthSize) {
                    break;
                }
            }

        }


        int scrollingWidth, scrollingHeight;
        if (isExactWidth) {
            scrollingWidth = widthSize;
        } else {
            // The wrapped width adds the manager's padding and is then capped when the spec is
            // bounded.
            scrollingWidth = width + getPaddingLeft() + getPaddingRight();
            if (xRecyclable) {
                scrollingWidth = Math.min(scrollingWidth, widthSize);
            }
        }

        if (isExactHeight) {
            scrollingHeight = heightSize;
        } else {
            scrollingHeight = height + getPaddingTop() + getPaddingBottom();
            if (yRecyclable) {
                scrollingHeight = Math.min(scrollingHeight, heightSize);
            }
        }
        setMeasuredDimension(scrollingWidth, scrollingHeight);

        // Switch over-scroll off while the measured content fits in the given dimension,
        // otherwise always allow it
        if (view != null && overScrollMode == RecyclerView.OVER_SCROLL_IF_CONTENT_SCROLLS) {
            // Content counts as fitting when the scroll axis is unbounded or the measured size
            // stays under the limit.
            boolean contentFits = (vertical && (!yRecyclable || scrollingHeight < heightSize))
                    || (!vertical && (!xRecyclable || scrollingWidth < widthSize));
            ViewCompat.setOverScrollMode(view, contentFits ? RecyclerView.OVER_SCROLL_NEVER :
                    RecyclerView.OVER_SCROLL_ALWAYS);
        }

    }

    @Override
    public void setOrientation(int orientation) {
        // The null check covers calls made during the parent constructor, before field
        // initializers have run. On a real change, zeroing the cache makes onMeasure reseed it for
        // the new axis.
        if (cachedSizes != null && getOrientation() != orientation) {
            // Clear the cached data if the orientation has changed.
            cachedSizes[0] = 0;
            cachedSizes[1] = 0;
        }

        super.setOrientation(orientation);
    }

    /**
     * Measures the view at position with padding, margins and decoration insets taken from the
     * given size, and writes its decorated size plus margins to result.
     */
    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] result) {
        View child;
        try {
            child = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            // No view for this position; leave the result unchanged
            return;
        }
        final RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
        int paddingWidth = getPaddingLeft() + getPaddingRight();
        int paddingHeight = getPaddingTop() + getPaddingBottom();
        int marginWidth = p.leftMargin + p.rightMargin;
        int marginHeight = p.topMargin + p.bottomMargin;
        // Marking the insets dirty first makes RecyclerView recompute the decoration insets rather
        // than return a cached value.
        forceInsetsDirty(p);
        calculateItemDecorationsForChild(child, decorationInsets);
        paddingWidth += getRightDecorationWidth(child) + getLeftDecorationWidth(child);
        paddingHeight += getTopDecorationHeight(child) + getBottomDecorationHeight(child);

        // Uses the LayoutManager form of getChildMeasureSpec, which is told whether each axis can
        // scroll.
        final int widthSpecD = getChildMeasureSpec(widthSpec, paddingWidth + marginWidth, p.width,
                canScrollHorizontally());
        final int heightSpecD = getChildMeasureSpec(heightSpec, paddingHeight + marginHeight,
                p.height, canScrollVertically());

        // Measure child
        child.measure(widthSpecD, heightSpecD);
        result[0] = getDecoratedMeasuredWidth(child) + p.leftMargin + p.rightMargin;
        result[1] = getDecoratedMeasuredHeight(child) + p.bottomMargin + p.topMargin;
        // Dirtied again after measuring, so the next layout of this view recomputes its insets.
        forceInsetsDirty(p);
        recycler.recycleView(child);
    }


    // Marks the cached decoration insets as stale via reflection; disables itself if the field is unavailable
    private static void forceInsetsDirty(RecyclerView.LayoutParams params) {
        if (insetsReflectionEnabled) {
            try {
                if (insetsDirtyField == null) {
                    insetsDirtyField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                    insetsDirtyField.setAccessible(true);
                }
                insetsDirtyField.set(params, true);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                insetsReflectionEnabled = false;
            }
        }
    }


}
