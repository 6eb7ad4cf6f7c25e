package com.raltarel.android.ui.widget.orderline.article

/** Told when an article row is selected. */
interface OrderlineArticleListener {
    fun onArticleSelected(articleId: String)
}
