package com.raltarel.android.ui.fragment.floatingpromo

/** What FloatingPromoPresenter shows: FloatingPromoFragment. */
interface FloatingPromoView {
    fun show()
    fun hide()
    fun hideAnimated()
    fun showSavings(savings: String)
    fun setTitle(title: String)
    fun showPromoCompleted()
    fun hidePromoCompleted()
    fun hideXmark()
    fun showXmark()
    fun hideOtherProductsButton()
    fun showOtherProductsButton()
    fun openPromotion(promotionId: String)
    fun goBack()
    fun setContinueButtonText()
    fun clearOtherProductsDrawables()
    fun showItems(items: List<Any>)
    fun disableFadingEdge()
    fun enableFadingEdge()
    fun selectItem(productId: Int)
    fun scrollToItem(position: Int)
    fun setCombineButtonArrow()
    fun setCombineButtonText()
}
