package com.raltarel.android.debug

/**
 * One card of the debug screen: an optional title over "name: value" rows, read when the card is
 * shown, so it tells the state of that moment.
 */
interface DebugCard {
    val title: String?

    fun rows(): List<Pair<String, String?>>
}
