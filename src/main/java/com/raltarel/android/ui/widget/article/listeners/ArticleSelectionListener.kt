package com.raltarel.android.ui.widget.article.listeners

import com.raltarel.android.model.listitems.SingleArticleItem

/** Told which article tile was picked. */
interface ArticleSelectionListener {
    fun onArticleSelected(article: SingleArticleItem)
}
