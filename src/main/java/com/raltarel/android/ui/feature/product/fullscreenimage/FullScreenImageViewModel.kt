package com.raltarel.android.ui.feature.product.fullscreenimage

import app.support.ImageLoader
import com.raltarel.android.ui.widget.DefaultPageListener

/**
 * State of the full-screen images of one product: its image ids and the selected page. The view
 * is attached only while it is shown; it gets the current state when it attaches.
 */
class FullScreenImageViewModel(imageManager: ImageLoader) {

    private var productId: String? = null
    private var imageIds: List<String> = emptyList()
    private var selectedPosition = NO_POSITION
    private var view: BadQualityProductPresenter? = null
    private var imageViewListener: DefaultPageListener? = null

    fun setProductId(productId: String?) {
        this.productId = productId
    }

    fun setImageIds(imageIds: List<String>) {
        this.imageIds = imageIds
        view?.setImageIds(imageIds)
    }

    fun attachView(view: BadQualityProductPresenter) {
        this.view = view
        view.setImageIds(imageIds)
        if (selectedPosition != NO_POSITION) view.setSelectedThumbnail(selectedPosition)
    }

    fun detachView() {
        view = null
    }

    fun setImageViewListener(listener: DefaultPageListener?) {
        imageViewListener = listener
    }

    /**
     * Opens the screen on this page; a position outside the images opens the first one. The
     * picture shown while the pages came up is hidden either way.
     */
    fun setInitialPosition(position: Int) {
        if (imageIds.isNotEmpty()) {
            val initial = if (position in imageIds.indices) position else 0
            view?.onPageSelectedScroll(initial)
            select(initial)
        }
        view?.hideTempImage()
    }

    fun onThumbnailClick(position: Int) {
        if (position in imageIds.indices) view?.onPageSelectedScroll(position)
    }

    /**
     * The pager shows another page: its thumbnail is selected, and the page left is handed to the
     * image view listener.
     */
    fun onPageSelected(position: Int) {
        val previous = selectedPosition
        if (position == previous || position !in imageIds.indices) return
        select(position)
        if (previous != NO_POSITION) {
            imageViewListener?.onPageLeft(previous) { view?.resetPageAt(it) }
        }
    }

    private fun select(position: Int) {
        if (position == selectedPosition) return
        if (selectedPosition != NO_POSITION) view?.deselectThumbnail(selectedPosition)
        selectedPosition = position
        view?.setSelectedThumbnail(position)
    }

    private companion object {
        const val NO_POSITION = -1
    }
}
