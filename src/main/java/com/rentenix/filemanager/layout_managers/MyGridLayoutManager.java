/*
 * Measures a grid RecyclerView to fit its content instead of the parent's full size. onMeasure
 * measures every adapter item through measureItem. measureItem fetches a view from the recycler,
 * measures it with padding and decoration insets, writes its width and height plus margins into
 * the shared childSizes array and hands the view back. Horizontal grids sum item widths and take
 * the first item's height, while vertical grids add one height per row and take the first item's
 * width. EXACTLY specs then replace the totals, and the width is capped at a bounded spec size.
 */
package com.rentenix.filemanager.layout_managers;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

public class MyGridLayoutManager extends GridLayoutManager {

    /**
     * Scratch output of measureItem: index 0 holds the width of the item just measured and index 1
     * its height, both including margins. onMeasure reads it right after each call, before the
     * next item overwrites it.
     */
    private int[] childSizes = new int[2];

    public MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Returning false makes RecyclerView call the onMeasure override below instead of its own
        // auto-measure pass.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        final int widthMode = MeasureSpec.getMode(widthSpec);
        final int heightMode = MeasureSpec.getMode(heightSpec);
        final int widthSize = MeasureSpec.getSize(widthSpec);
        final int heightSize = MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;

        // Every item is measured, including ones that would be off screen, so the cost grows with
        // getItemCount(). With zero items both totals stay 0 unless a mode is EXACTLY.
        for (int i = 0; i < getItemCount(); i++) {

            if (getOrientation() == HORIZONTAL) {

                // An UNSPECIFIED width lets each item report its natural width along the scroll
                // axis, while the height keeps the parent's spec.
                final int widthSpecL = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

                measureItem(recycler, i, widthSpecL, heightSpec, childSizes);

                width = width + childSizes[0]; //sum
                if (i == 0) {
                    height = childSizes[1];
                }

            } else {
                final int heightSpecL = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

                measureItem(recycler, i, widthSpec, heightSpecL, childSizes);

                // Vertical: the first item of each row adds that row's height, and only the first
                // item sets the width.
                if (i % getSpanCount() == 0) {
                    // With 3 spans, items 0, 3 and 6 add heights, so 7 items yield three row
                    // heights, each taken from the row's first item.
                    height = height + childSizes[1];
                }
                if (i == 0) {
                    width = childSizes[0];
                }


            }
        }

        // Only EXACTLY replaces the measured width; AT_MOST and UNSPECIFIED keep the computed
        // total.
        switch (widthMode) {
            case MeasureSpec.EXACTLY:

                width = widthSize;
                break;
            default:
                break;
        }

        switch (heightMode) {
            case MeasureSpec.EXACTLY:

                height = heightSize;
                break;
            default:
                break;
        }

        // Width is capped by the spec size, so items summing to 900 against a 720 spec give 720,
        // unless the spec is UNSPECIFIED. Height is not capped.
        setMeasuredDimension(widthMode == MeasureSpec.UNSPECIFIED ? width : Math.min(widthSize, width), height);
    }

    /**
     * Measures one adapter position and writes its decorated size plus margins into result. The
     * view is recycled before returning, so callers keep only the numbers.
     */
    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] result) {
        final View child = recycler.getViewForPosition(position);

        // measureChildWithMargins runs first, then the explicit measure call below measures again
        // against the spec passed in, and only that second result is read.
        measureChildWithMargins(child, 0, 0);

        final RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();

        child.measure(
                ViewGroup.getChildMeasureSpec(
                        widthSpec,
                        getPaddingLeft() + getPaddingRight() + getLeftDecorationWidth(child) + getRightDecorationWidth(child),
                        p.width
                ),
                ViewGroup.getChildMeasureSpec(
                        heightSpec,
                        getPaddingTop() + getPaddingBottom() + getTopDecorationHeight(child) + getBottomDecorationHeight(child),
                        p.height
                )
        );

        // Decorated sizes include item decoration insets, so result covers the full space one item
        // occupies.
        result[0] = getDecoratedMeasuredWidth(child) + p.leftMargin + p.rightMargin;
        result[1] = getDecoratedMeasuredHeight(child) + p.bottomMargin + p.topMargin;

        recycler.recycleView(child);
    }


}
