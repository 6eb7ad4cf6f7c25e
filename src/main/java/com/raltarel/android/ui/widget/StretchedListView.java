/*
 * Variant of HorizontalListView that sets vertical orientation after the parent constructor has
 * run.
 */
package com.raltarel.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class StretchedListView extends HorizontalListView {

    public StretchedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

}
