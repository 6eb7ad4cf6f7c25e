package com.raltarel.android.extensions

import androidx.annotation.ColorRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

/** Colours a toolbar: its [background], and its title and navigation icon in [foreground]. */
fun Toolbar.applyColors(@ColorRes background: Int, @ColorRes foreground: Int) {
    setBackgroundColor(ContextCompat.getColor(context, background))
    val color = ContextCompat.getColor(context, foreground)
    setTitleTextColor(color)
    navigationIcon?.mutate()?.setTint(color)
}

