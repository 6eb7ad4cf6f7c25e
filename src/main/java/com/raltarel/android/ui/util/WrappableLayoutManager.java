/*
 * LinearLayoutManager whose onMeasure sizes the RecyclerView to its content. It measures each
 * adapter item with unconstrained specs through measureChild, stopping at maxChildCount when that
 * is not -1. measureChild fills the shared childSizes array with a width and height that include
 * margins. Along the orientation axis the sizes are summed, and across it the first item's size is
 * used. Any dimension whose spec is EXACTLY takes the spec size instead.
 */
package com.raltarel.android.ui.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrappableLayoutManager extends LinearLayoutManager {

    private int[] childSizes;
    private int maxChildCount;

    public WrappableLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        childSizes = new int[2];
        // -1 means no cap, so every adapter item is measured.
        maxChildCount = -1;
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec,
                              int[] childSize) {
        View child = null;
        try {
            child = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException ex) {
            // Positions the recycler cannot supply return without writing childSize.
            return;
        }

        if (child == null) return;

        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
        // getChildMeasureSpec reduces the parent spec by the padding and combines it with the
        // child's layout width or height.
        child.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width),
                ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height));

        childSize[0] = child.getMeasuredWidth() + p.leftMargin + p.rightMargin;
        childSize[1] = child.getMeasuredHeight() + p.bottomMargin + p.topMargin;

        // Hands the measured view back to the recycler so that layout can reuse it.
        recycler.recycleView(child);
    }


    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthSize = 0;
        int heightSize = 0;
        int widthSpecMode = View.MeasureSpec.getMode(widthSpec);
        int heightSpecMode = View.MeasureSpec.getMode(heightSpec);
        int widthSpecSize = View.MeasureSpec.getSize(widthSpec);
        int heightSpecSize = View.MeasureSpec.getSize(heightSpec);

        // in case we want to cap it
        int childCount = maxChildCount != -1 ? Math.min(getItemCount(), maxChildCount) : getItemCount();
        for (int i = 0; i < childCount; i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSizes);

            if (getOrientation() == HORIZONTAL) {
                // Example, horizontal with item widths 100, 120 and 80 and a first-item height of
                // 50: the width becomes 300 and the height 50, unless a spec is EXACTLY.
                widthSize = widthSize + childSizes[0];
                if (i == 0) heightSize = childSizes[1];
            } else {
                if (i == 0) widthSize = childSizes[0];
                heightSize = heightSize + childSizes[1];
            }
        }

        if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {

            widthSize = widthSpecSize;
            heightSize = heightSpecSize;
        }

        if (widthSpecMode == View.MeasureSpec.EXACTLY) widthSize = widthSpecSize;
        if (heightSpecMode == View.MeasureSpec.EXACTLY) heightSize = heightSpecSize;

        setMeasuredDimension(widthSize, heightSize);
    }

}
