package com.raltarel.android.ui.widget.paging.host

/** A host (parent fragment or activity) that loads the next page of a list when its end is shown. */
interface PagingHost {
    fun loadNextPage()
}
