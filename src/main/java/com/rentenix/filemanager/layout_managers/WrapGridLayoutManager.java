/*
 * Measures a grid RecyclerView from a single item's size, including its decoration insets.
 * onMeasure measures each adapter item in turn against unspecified specs. It adds margins and the
 * insets from calculateItemDecorationsForChild into childSizes, then recycles the view. The loop
 * overwrites width and height each time, so the mode switches see only the final item's size.
 * EXACTLY takes the spec size, AT_MOST caps the value at it, and UNSPECIFIED keeps the measured
 * value.
 */
package com.rentenix.filemanager.layout_managers;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

public class WrapGridLayoutManager extends GridLayoutManager {

    /**
     * Scratch width and height for the item being measured; when an item's view is null, the pair
     * keeps the prior item's values.
     */
    private int[] childSizes = new int[2];

    /**
     * Delegates to GridLayoutManager's two-argument constructor, which keeps its default vertical
     * orientation.
     */
    public WrapGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public WrapGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = MeasureSpec.getMode(widthSpec);
        final int heightMode = MeasureSpec.getMode(heightSpec);
        final int widthSize = MeasureSpec.getSize(widthSpec);
        final int heightSize = MeasureSpec.getSize(heightSpec);

        int width = 0;
        getSpanCount();
        int height = 0;

        // With no items the loop is skipped and both sizes stay 0 before the mode switches.
        for (int i = 0; i < getItemCount(); i++) {

            int widthSpecL = MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED);
            int heightSpecL = MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED);

            {
                final int[] result = childSizes;
                final View child = recycler.getViewForPosition(i);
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

                    final Rect dividerRect = new Rect();
                    // The rect receives the insets all item decorations request, e.g. 8 on each
                    // side turns a 100 by 60 item into 116 by 76.
                    calculateItemDecorationsForChild(child, dividerRect);
                    result[0] += dividerRect.left;
                    result[0] += dividerRect.right;
                    result[1] += dividerRect.top;
                    result[1] += dividerRect.bottom;

                    // The view is returned to the recycler, so only its numbers outlive this
                    // block.
                    recycler.recycleView(child);
                }
            }

            // The last measured item decides the size
            width = childSizes[0];
            height = childSizes[1];
        }

        switch (widthMode) {
            case MeasureSpec.EXACTLY:

                width = widthSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.AT_MOST:

                // AT_MOST keeps the content size unless it exceeds the limit: 300 against 250
                // gives 250.
                width = Math.min(widthSize, width);

                break;
            // We just add a case as a safe guard in case the mode has an unexpected value.
            default:
                width = widthSize;

                break;
        }


        switch (heightMode) {
            case MeasureSpec.EXACTLY:

                height = heightSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.AT_MOST:
                // Same rule as the width: a 500 tall item against an AT_MOST 400 gives 400, while
                // 300 stays 300.
                height = Math.min(heightSize, height);

                break;
            // To be safe again, we add a case for any unexpected value
            default:
                height = heightSize;

                break;
        }

        setMeasuredDimension(width, height);
    }


}
