package com.raltarel.android.debug.cards

import com.raltarel.android.debug.DebugCard

/** An empty card that separates groups. */
class SpacerDebugCard : DebugCard {
    override val title: String? = null

    override fun rows() = emptyList<Pair<String, String?>>()
}
