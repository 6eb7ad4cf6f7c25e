package com.raltarel.android.ui.widget.tag

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView

/** A product tag chip; a tap tells its listener, which shows [tagDescription]. */
open class TagView(context: Context, name: String, val tagDescription: String) : AppCompatTextView(context) {

    interface TagClickedListener {
        fun onTagClicked(tagView: TagView)
    }

    init {
        text = name
    }

    fun setTagClickedListener(listener: TagClickedListener?) {
        setOnClickListener(listener?.let { l -> { l.onTagClicked(this) } })
    }
}
