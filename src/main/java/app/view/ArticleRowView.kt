/*
 * Lists what a presenter can do to one article row: visibility toggles, content setters, price,
 * label and issue display. It also has one query, canIncreaseQuantity(), whose answer the cart
 * presenter uses to decide whether to record a quantity edit mode.
 */
package app.view

import com.raltarel.android.model.PicnicColor
import com.raltarel.android.model.decorators.ArticleIssueReasonType

interface ArticleRowView {
    fun hideOriginalPrice()
    fun showImmutableHint()
    fun setName(name: String)
    fun resetQuantityControls()
    fun hideTotalPrice()
    fun hideLoading()
    fun showQuantity()
    fun showOriginalPrice()
    fun hidePromoLabel()
    fun hideImage()
    fun showQuantityStepper()
    fun hideName()
    fun showStepperEnabled()
    /**
     * hasOriginalPrice is true only when the presenter also showed an original price above zero.
     */
    fun showTotalPrice(price: Int, hasOriginalPrice: Boolean)
    fun showArticleDetails(articleId: String)
    fun clearImage()
    fun showQuantityWarning()
    fun updatePriceLayout()
    fun canIncreaseQuantity(): Boolean
    fun hideDeleteControl()
    fun showCartOptions()
    fun setUnitQuantity(unitQuantity: String?)
    fun showUnavailable()
    fun showIssue(issueType: ArticleIssueReasonType)
    fun hideQuantityStepper()
    fun showLabel(text: String, textColor: PicnicColor, color: PicnicColor)
    fun hideQuantity()
    fun setImage(imageId: String)
    fun hideIssue()
    fun hidePriceSection()
    fun setImageTransitionName(name: String)
    /**
     * The cart presenter passes false when it restores a recorded REMOVE mode, and uses the
     * default on a remove tap.
     */
    fun showDelete(showOptions: Boolean = true)
    fun setQuantity(text: String)
    fun setOriginalPrice(originalPrice: Int)
    fun showLoading()
    fun showName()
}
