/*
 * Sizes a grid RecyclerView from its items' measured sizes. onMeasure fetches each item's view
 * from the recycler, measures it against unspecified specs minus the manager's padding, stores its
 * width and height plus margins in childSizes and recycles the view. Horizontal grids sum item
 * widths and use the first item's height. Vertical grids add each item's height divided by the
 * span count and use the first item's width. EXACTLY specs replace the totals, and the result is
 * set with no cap.
 */
package com.rentenix.filemanager.layout_managers;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

public class WrapContentGridLayoutManager extends GridLayoutManager {

    /**
     * Holds the latest item's width and height; when a position yields null, the previous item's
     * values are reused in the sums.
     */
    private int[] childSizes = new int[2];

    public WrapContentGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        final int widthMode = MeasureSpec.getMode(widthSpec);
        final int heightMode = MeasureSpec.getMode(heightSpec);
        final int widthSize = MeasureSpec.getSize(widthSpec);
        final int heightSize = MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;


        for (int i = 0; i < getItemCount(); i++) {

            // Both specs are UNSPECIFIED, so getChildMeasureSpec keeps fixed child sizes EXACTLY
            // and leaves the other children unbounded.
            int widthSpecL = MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED);
            int heightSpecL = MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED);

            // Measure the child without its decorations
            final int[] result = childSizes;
            final View child = recycler.getViewForPosition(i);
            // A null view skips measuring, so childSizes keeps the prior item's values for the
            // sums below.
            if (child != null) {
                final RecyclerView.LayoutParams p =
                        (RecyclerView.LayoutParams) child.getLayoutParams();

                child.measure(
                        ViewGroup.getChildMeasureSpec(
                                widthSpecL,
                                getPaddingLeft() + getPaddingRight(),
                                p.width
                        ),
                        ViewGroup.getChildMeasureSpec(
                                heightSpecL,
                                getPaddingTop() + getPaddingBottom(),
                                p.height
                        )
                );
                result[0] = child.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                result[1] = child.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                recycler.recycleView(child);
            }


            if (getOrientation() == HORIZONTAL) {
                width = width + childSizes[0]; //sum
                if (i == 0) {
                    height = childSizes[1];
                }

            } else {
                // Dividing by the span count spreads a row's height over its items: 4 items 90
                // tall in 3 spans add 30 each, giving 120. Integer division drops remainders, so
                // 100 in 3 spans adds 33.
                height = height + (childSizes[1] / getSpanCount()); //sum
                if (i == 0) {
                    width = childSizes[0];
                }
            }
        }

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

        // Neither dimension is capped in AT_MOST mode, so the totals may exceed the parent's
        // limit.
        setMeasuredDimension(width, height);
    }


}
