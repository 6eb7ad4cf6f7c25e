package com.raltarel.android.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * Tells listeners when the soft keyboard appears or goes away, judged from the visible height of the
 * activity's content: the keyboard counts as shown while it covers more than a quarter of it.
 */
object KeyboardUtils {

    interface KeyboardListener {
        fun setFormVisible(visible: Boolean)
    }

    private val watchers = HashMap<KeyboardListener, Pair<Activity, ViewTreeObserver.OnGlobalLayoutListener>>()

    fun addListener(activity: Activity, listener: KeyboardListener) {
        removeListener(activity, listener)
        val root = activity.window.decorView
        var shown: Boolean? = null
        val watcher = ViewTreeObserver.OnGlobalLayoutListener {
            val visible = Rect().also { root.getWindowVisibleDisplayFrame(it) }
            val now = root.height > 0 && root.height - visible.height() > root.height / 4
            if (now != shown) {
                // The first layout only records the state; changes after it are reported.
                if (shown != null) listener.setFormVisible(now)
                shown = now
            }
        }
        root.viewTreeObserver.addOnGlobalLayoutListener(watcher)
        watchers[listener] = activity to watcher
    }

    fun removeListener(activity: Activity, listener: KeyboardListener) {
        val (watched, watcher) = watchers[listener] ?: return
        if (watched !== activity) return
        watched.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(watcher)
        watchers.remove(listener)
    }
}
