package com.raltarel.android.ui.widget.tag

import android.content.Context

/** A tag chip in the tag's own [color]. */
class ColoredTagView(context: Context, name: String, description: String, color: Int) : TagView(context, name, description) {
    init {
        setTextColor(color)
    }
}
