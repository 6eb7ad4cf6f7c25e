/*
 * Shows one article row inside a bundle: image, name, quantity, and either the unit quantity or a
 * red issue reason. Taps on the row and on the quantity go through `onClick` to
 * `OrderLineArticlePresenter`, which drives the row through the `OrderLineArticleView` methods.
 * `setIsFirstItem` and `setIsLastItem` must be called before `bind`, because `bind` passes the
 * stored flags to the presenter. Injection in `init` must happen before `setImage` or
 * `openCategory` use `imageManager` and `navigationManager`.
 */
package com.raltarel.android.ui.widget.orderline.bundle.item

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import app.adapters.ProgressIndicator
import com.raltarel.android.R
import com.raltarel.android.model.decorators.ArticleIssueReasonType
import com.raltarel.android.model.listitems.OrderArticle
import androidx.core.content.ContextCompat
import profile.editor.ListItemEditView
import extensions.inflateView
import app.instance.InstanceHolder
import javax.inject.Inject
import kotlinx.android.synthetic.main.view_orderline_article_bundle_item.view.*
import orderarticle.OrderLineArticlePresenter
import orderarticle.OrderLineArticleView
import app.support.DeepLinkRouter
import app.support.ImageLoader

class OrderLineArticleBundleItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), OrderLineArticleView, View.OnClickListener {

    private val navigator: ListItemEditView?
        get() = InstanceHolder.getInstance().provideRetryPolicy().getHost() as? ListItemEditView

    private val presenter: OrderLineArticlePresenter by lazy { OrderLineArticlePresenter() }

    /**
     * Must be assigned before `notifyListenerTapped` or `onRemoveClick` run. Because it is
     * lateinit, reading it earlier throws despite the `?.`.
     */
    lateinit var listener: ProgressIndicator

    /**
     * Both flags default to false. A reused row keeps its last values until the setters are called
     * again.
     */
    private var isFirstItem: Boolean = false
    private var isLastItem: Boolean = false

    @Inject
    lateinit var imageManager: ImageLoader

    @Inject
    lateinit var navigationManager: DeepLinkRouter

    /**
     * Both dimensions come from `cart_image_height`, so the image is requested square. In edit
     * mode they stay 0.
     */
    private var imageWidth: Int = 0
    private var imageHeight: Int = 0

    init {
        // Inject dependencies
        InstanceHolder.getInstance().injectOrderLineArticleBundleItemView(this)
        inflateView(R.layout.view_orderline_article_bundle_item, true)

        // Set minimum height using dimension stored in res.
        minHeight = resources.getDimensionPixelSize(R.dimen.item_row_height)

        if (!isInEditMode) {
            // Set ImageView size
            imageWidth = resources.getDimensionPixelSize(R.dimen.cart_image_height)
            imageHeight = resources.getDimensionPixelSize(R.dimen.cart_image_height)

            // Setup listeners
            cartline.setOnClickListener(this)
            // Both views share this listener, and `onClick` tells them apart by id.
            row_cartline_amount.setOnClickListener(this)

            presenter.setView(this)
        }
    }

    override fun onClick(view: View?) {
        // A null view or any other id matches no branch and does nothing.
        when (view?.id) {
            R.id.cartline -> onProductDetailClick()
            R.id.row_cartline_amount -> onAmountClick()
        }
    }

    fun bind(item: OrderArticle) {
        // Reads the flags as they are at call time, so changing them after `bind` has no effect
        // until the next `bind`.
        presenter.bind(item, isFirstItem, isLastItem)
    }

    override fun onRemoveClick() {
        listener?.hide()
    }

    fun onAmountClick() {
        presenter.onAmountClick()
    }

    fun onProductDetailClick() {
        presenter.onProductDetailClick()
    }

    override fun showLinkLineTop() {
        row_cartline_link_line_top.visibility = View.VISIBLE
    }

    override fun hideLinkLineTop() {
        row_cartline_link_line_top.visibility = View.GONE
    }

    override fun showLinkLineBottom() {
        row_cartline_link_line_bottom.visibility = View.VISIBLE
    }

    override fun hideLinkLineBottom() {
        row_cartline_link_line_bottom.visibility = View.GONE
    }

    override fun notifyListenerTapped() {
        listener?.show()
    }

    fun setIsFirstItem(isFirst: Boolean) {
        isFirstItem = isFirst
    }

    fun setIsLastItem(isLast: Boolean) {
        isLastItem = isLast
    }

    override fun reloadImage() {
        val imageView = row_cartline_image
        // Only clears the current image from the view. A new picture appears only when `setImage`
        // or `setPlaceholderImage` is called again.
        imageManager.clear(imageView)
    }

    override fun setImage(imageId: String) {
        // Last argument is the placeholder drawable
        imageManager.load(
            imageId, row_cartline_image, imageWidth, imageHeight,
            2131231297
        )
    }

    override fun setPlaceholderImage() {
        row_cartline_image.setImageResource(2131231297)
    }

    override fun setImageTransitionName(name: String) {
        ViewCompat.setTransitionName(row_cartline_image, name)
    }

    override fun resetImageState() {
        // Undoes what `showIssue` sets (visible chevron, half-transparent image), so a reused row
        // starts in the normal look.
        img_description_chevron.visibility = View.GONE
        row_cartline_image.alpha = 1.0f
    }

    override fun setName(name: String) {
        row_cartline_name.text = name
    }

    override fun setQuantity(quantity: String) {
        row_cartline_amount.text = quantity
    }

    override fun setUnitQuantity(unitQuantity: String) {
        shopping_cart_product_detail_unit_quantity.text = unitQuantity
        // Resets the colour to grey because `showIssue` turns this same view red.
        shopping_cart_product_detail_unit_quantity.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.grey_3
            )
        )
    }

    override fun showName() {
        row_cartline_name.visibility = View.VISIBLE
    }

    override fun hideName() {
        // `INVISIBLE` rather than `GONE`, so the row keeps its layout and neighbours do not shift.
        row_cartline_name.visibility = View.INVISIBLE
    }

    override fun showQuantity() {
        row_cartline_amount.visibility = View.VISIBLE
    }

    override fun hideQuantity() {
        // `INVISIBLE` keeps the amount's space so the layout stays stable.
        row_cartline_amount.visibility = View.INVISIBLE
    }

    override fun showIssue(reason: ArticleIssueReasonType) {
        // Reuses the unit-quantity view to show the reason. For example, `PRODUCT_ABSENT` shows
        // the product-absent title, and any reason not listed falls to `else` and shows the
        // not-shipped title.
        shopping_cart_product_detail_unit_quantity.setText(
            when (reason) {
                ArticleIssueReasonType.PRODUCT_DAMAGED -> R.string.DeliveryOverview_DeliveryDetail_DeliveryFailureSection_ProductDamagedTitle_COPY
                ArticleIssueReasonType.PRODUCT_LOW_QUALITY -> R.string.DeliveryOverview_DeliveryDetail_DeliveryFailureSection_LowQualityTitle_COPY
                ArticleIssueReasonType.PRODUCT_AGE_REQUIREMENT_NOT_MET -> R.string.DeliveryOverview_DeliveryDetail_DeliveryFailureSection_AgeNotMetTitle_COPY
                ArticleIssueReasonType.PRODUCT_ABSENT -> R.string.DeliveryOverview_DeliveryDetail_DeliveryFailureSection_ProductAbsentTitle_COPY
                else -> R.string.DeliveryOverview_DeliveryDetail_DeliveryFailureSection_ProductNotShippedTitle_COPY
            }
        )
        shopping_cart_product_detail_unit_quantity.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.red_1
            )
        )
        img_description_chevron.visibility = View.VISIBLE
        // Dims the image to half opacity to mark the issue. `resetImageState` restores it to 1.0.
        row_cartline_image.alpha = 0.5f
    }

    override fun openCategory(articleId: String) {
        // Opens the product with a single action, "SHOW_CATEGORY_ACTION". The call is skipped when
        // `context` is null.
        if (context != null) {
            navigationManager.openProduct(context, articleId, listOf("SHOW_CATEGORY_ACTION"))
        }
    }
}
