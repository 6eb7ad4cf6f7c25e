package com.raltarel.android.ui.adapter.listener

import app.descriptor.ScreenDescriptor
import com.raltarel.android.model.listitems.SingleArticleItem
import com.raltarel.android.ui.widget.article.listeners.ArticleSelectionListener

/** Hands a tapped article tile to [listener]; [event] is the screen the tile is shown on. */
class ArticleClickListener(val event: ScreenDescriptor, private val listener: ArticleSelectionListener) {
    fun onArticleClicked(article: SingleArticleItem) = listener.onArticleSelected(article)
}
