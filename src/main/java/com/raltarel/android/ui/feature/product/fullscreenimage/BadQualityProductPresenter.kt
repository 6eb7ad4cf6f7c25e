package com.raltarel.android.ui.feature.product.fullscreenimage

/**
 * The full-screen image screen as its view model drives it: the pages, the selected thumbnail and
 * the scroll to a page.
 */
interface BadQualityProductPresenter {

    fun setImageIds(imageIds: List<String>)

    fun onPageSelectedScroll(position: Int)

    fun setSelectedThumbnail(position: Int)

    fun deselectThumbnail(position: Int)

    fun resetPageAt(position: Int)

    /**
     * The first image is in place; the picture shown while it loaded is taken away.
     */
    fun hideTempImage()
}
