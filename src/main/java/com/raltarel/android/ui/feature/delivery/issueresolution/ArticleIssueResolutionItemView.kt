/*
 * Shows one article row in an issue-resolution list: name, image, quantity, price and an optional
 * resolution message. setArticle fills the row from an OrderArticle's decorators and makes a tap
 * open the product with a category action. The other public methods let the caller show or hide
 * the price and message and restyle the amount. Dependencies are injected in the constructor
 * before the layout is inflated.
 */
package com.raltarel.android.ui.feature.delivery.issueresolution

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.raltarel.android.R
import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.decorators.PriceDecorator
import com.raltarel.android.model.decorators.quantity.QuantityDecorator
import com.raltarel.android.model.listitems.OrderArticle
import profile.editor.ListItemEditView
import app.features.FeatureFlags
import app.instance.InstanceHolder
import javax.inject.Inject
import kotlinx.android.synthetic.main.view_article_issue_resolution_item.view.*
import app.support.DeepLinkRouter
import app.support.ImageLoader

class ArticleIssueResolutionItemView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    // region DI
    @Inject
    lateinit var navigationManager: DeepLinkRouter
    @Inject
    lateinit var imageManager: ImageLoader
    @Inject
    lateinit var featureProvider: FeatureFlags

    // endregion

    init {
        InstanceHolder.getInstance().injectArticleIssueResolutionItemView(this)
        LayoutInflater.from(context).inflate(R.layout.view_article_issue_resolution_item, this)

        // Background, padding and minimum height are applied only outside the layout editor.
        // Padding is zero on the left and cart_item_padding on the other sides, and clipToPadding
        // false lets children draw into the padding.
        if (!isInEditMode) {
            setBackgroundResource(R.color.background_default)
            clipToPadding = false
            val padding = resources.getDimensionPixelSize(R.dimen.cart_item_padding)
            setPadding(0, padding, padding, padding)
            minimumHeight = resources.getDimensionPixelSize(R.dimen.item_row_height)
        }
    }

    private fun showArticleImage(imageId: String) {
        with(img_article) {
            val layoutParams = layoutParams
            // Clearing first drops any load still pending for this view before the new one starts.
            // The image is requested at the view's layout size, with a default article drawable as
            // placeholder.
            imageManager.clear(this)
            imageManager.load(imageId, this, layoutParams.width, layoutParams.height, R.drawable.ic_default_article_m)
        }
    }

    private fun openCategory(article: OrderArticle) {
        if (null != context) {
            // Opens the product by the article's id with the category action flag.
            navigationManager.openProduct(context, article.id, listOf("SHOW_CATEGORY_ACTION"))
        }
    }

    private fun getNavigator(): ListItemEditView? {
        return navigationManager.getHost() as? ListItemEditView
    }

    private fun setAmount(amount: String) {
        amountButton.text = amount
    }

    private fun setName(name: String) {
        nameTextView.text = name
    }

    private fun setPrice(price: Int) {
        txt_article_price.setPrice(price)
    }

    // INVISIBLE keeps the price's space in the layout. hideResolutionText uses GONE, which
    // collapses its space.
    fun hidePrice() {
        txt_article_price.visibility = View.INVISIBLE
    }

    fun hideResolutionText() {
        txt_article_issue_resolution.visibility = View.GONE
    }

    fun showPrice() {
        txt_article_price.visibility = View.VISIBLE
    }

    // Fades only the amount, image, name and price. The resolution text and the row itself keep
    // their alpha, because super is not called.
    override fun setAlpha(alpha: Float) {
        amountButton.alpha = alpha
        img_article.alpha = alpha
        nameTextView.alpha = alpha
        txt_article_price.alpha = alpha
    }

    // The color id is resolved to a color, which is used for the amount text and also tints its
    // background.
    fun setAmountTheme(@ColorRes textColorId: Int) {
        val textColor: Int = ContextCompat.getColor(context, textColorId)
        with(amountButton) {
            setTextColor(textColor)
            val background = getBackground()
            background.setTint(textColor)
        }
    }

    fun setArticle(orderArticle: OrderArticle) {
        setName(orderArticle.itemName)
        // The first image id is loaded. Without one the view keeps whatever image it last showed.
        orderArticle.imageIds?.firstOrNull()?.also(::showArticleImage)
        // A missing quantity decorator shows "0", and a quantity of 3 shows "3". A missing price
        // decorator sets the price to 0.
        setAmount((orderArticle.getDecorator<QuantityDecorator>(Decorator.Type.QUANTITY)?.quantity ?: 0).toString())
        setPrice(orderArticle.getDecorator<PriceDecorator>(Decorator.Type.PRICE)?.displayPrice ?: 0)
        // Each call replaces the click listener, so a tap opens the last bound article.
        setOnClickListener { openCategory(orderArticle) }
    }

    fun setResolutionMessage(@StringRes resolutionMessageResourceId: Int) {
        with(txt_article_issue_resolution) {
            // Also makes the text visible, which undoes hideResolutionText.
            setText(resolutionMessageResourceId)
            visibility = View.VISIBLE
        }
    }
}
