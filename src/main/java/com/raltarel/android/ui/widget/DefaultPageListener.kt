package com.raltarel.android.ui.widget

/**
 * What an image pager does with the page it leaves when another page is selected.
 */
fun interface DefaultPageListener {

    /**
     * [resetPage] puts the page at a position back as it was first shown.
     */
    fun onPageLeft(position: Int, resetPage: (Int) -> Unit)

    companion object {
        /**
         * The usual one: a page that is left is reset, so it shows whole again when it comes back.
         */
        fun create(): DefaultPageListener = DefaultPageListener { position, resetPage -> resetPage(position) }
    }
}
