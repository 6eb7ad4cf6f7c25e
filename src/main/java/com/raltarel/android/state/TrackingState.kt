package com.raltarel.android.state

/** What a list has shown so far: the ids of the products bound in it, in the order first shown. */
class TrackingState {
    val shownProductIds = LinkedHashSet<String>()
}
