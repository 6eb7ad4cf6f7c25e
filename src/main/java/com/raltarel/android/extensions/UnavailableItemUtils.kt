package com.raltarel.android.extensions

/** Runs a handler for an unavailable cart item only when both the item and its handler are there. */
object UnavailableItemUtils {
    fun <I, H> handle(item: I?, handler: H?, block: (I, H) -> Unit) {
        if (item != null && handler != null) block(item, handler)
    }
}
