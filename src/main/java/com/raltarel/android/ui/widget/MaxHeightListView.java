/*
 * A ListView whose measured height is capped by a maxHeight attribute. The cap is read once in the
 * constructor; onMeasure lowers the offered height to the cap when the cap is smaller.
 */
package com.raltarel.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.raltarel.android.R;

public class MaxHeightListView extends ListView {

    private final int maxHeight;

    public MaxHeightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MaxHeightListView);
            // Reads the first attribute of the styleable. If it is not set, Integer.MAX_VALUE is
            // used, which never passes the check in onMeasure, so there is no cap.
            maxHeight = a.getDimensionPixelSize(0, Integer.MAX_VALUE);
            a.recycle();
        } else {
            // 0 turns the cap off, because onMeasure needs maxHeight > 0.
            maxHeight = 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int height = MeasureSpec.getSize(heightMeasureSpec);

        // The mode is kept and only the size changes: AT_MOST 1200 with maxHeight 600 becomes
        // AT_MOST 600. An offered size of 0, as often sent with UNSPECIFIED, is left alone.
        if ((maxHeight > 0) && (maxHeight < height)) {
            int measureSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, measureSpecMode);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
