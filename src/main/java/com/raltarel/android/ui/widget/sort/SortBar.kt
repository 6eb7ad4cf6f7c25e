package com.raltarel.android.ui.widget.sort

/** The sort options above a list, as an item of the list. */
class SortBar(val options: List<String>) {
    /** A host (parent fragment or activity) that applies the sort option picked in the list. */
    interface Host {
        fun onSortSelected(option: String)
    }
}
