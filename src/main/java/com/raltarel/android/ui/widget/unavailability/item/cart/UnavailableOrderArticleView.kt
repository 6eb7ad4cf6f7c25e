/*
 * Shows one unavailable order article as a list row, with name, amount, price, image, reason text
 * and actions to pick an alternative, open the product or delete it. The view inflates its layout,
 * gets its managers injected and sends each user action to a lazily built presenter. The presenter
 * calls back through the UnavailableArticleView methods to fill text, switch visibility, load
 * images and navigate. The presenter is attached in init, outside edit mode, and again each time
 * the window becomes visible; start follows attach, and stop runs when the window is hidden.
 * Dragging the swipe layout moves the modify row and the delete button, and a completed swipe
 * deletes the article just like the delete button.
 */
package com.raltarel.android.ui.widget.unavailability.item.cart

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.raltarel.android.R
import com.raltarel.android.analytics.model.AnalyticsEvent
import com.raltarel.android.configuration.injection.AppConfiguration
import com.raltarel.android.manager.ImageManager
import com.raltarel.android.manager.NavigationManager
import com.raltarel.android.navigation.navigator.ModuleNavigator
import com.raltarel.android.model.listitems.OrderArticle
import com.raltarel.android.model.slot.DeliverySlot
import com.raltarel.android.util.AnalyticsTracker
import com.raltarel.android.util.DimensionUtils
import com.raltarel.android.ui.feature.product.menu.ProductMenuItem
import com.raltarel.android.ui.widget.SwipeRightRevealLayout
import com.raltarel.android.ui.widget.price.PriceView
import javax.inject.Inject

class UnavailableOrderArticleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, UnavailableArticleView {

    companion object {

        /**
         * Worked out once for the class from 176 dp, and passed as the last argument to
         * DimensionUtils.calculateRevealMargin on every swipe move.
         */
        private val articleSizePx = DimensionUtils.dpToPx(176)
    }

    /**
     * Despite its type, this field is used only for formatDate in showSlotUnavailable. Like the
     * other injected fields, it is set by the inject call at the start of init.
     */
    @Inject
    lateinit var formatter: AnalyticsTracker

    @Inject
    lateinit var navigationManager: NavigationManager

    @Inject
    lateinit var imageManager: ImageManager

    /**
     * Both image sizes stay 0 in edit mode; otherwise init reads them from a dimension resource,
     * and loadImage passes them on as the target size.
     */
    private var imageWidth: Int = 0
    private var imageHeight: Int = 0
    /**
     * One set is reused for every swipe move. It is cloned from the modify row each time, so the
     * previous move leaves nothing behind.
     */
    private val constraintSet = ConstraintSet()

    /**
     * Built on first access through PresenterFactory. Outside edit mode, that first access is the
     * attachView call in init, and each view instance gets its own presenter.
     */
    val presenter: UnavailableOrderArticlePresenter by lazy(PresenterFactory)

    /**
     * Looked up on every access. It is null when the current navigation state is not a
     * ModuleNavigator, and then openProduct and openProductMenu do nothing.
     */
    private val navigator: ModuleNavigator?
        get() = AppConfiguration.component().navigation().currentState() as? ModuleNavigator

    /**
     * Changed only through setScreenContext. It is handed to the presenter on delete and is still
     * null if no context was ever set.
     */
    var analyticsScreenDescriptor: AnalyticsEvent? = null
        private set

    // region lifecycle

    init {
        // Injection runs first, so the lateinit managers are set before any presenter callback
        // such as loadImage or showSlotUnavailable can read them.
        AppConfiguration.component().inject(this)
        // Inflating with this view as root adds the layout's children under this FrameLayout,
        // which is what lets the findViewById calls below and in the callbacks find them.
        LayoutInflater.from(context).inflate(R.layout.view_unavailable_order_article, this)

        // In the layout editor, the resource lookups, listeners and presenter are all skipped, so
        // only the inflated layout is shown.
        if (!isInEditMode) {
            imageWidth = resources.getDimensionPixelSize(R.dimen.cart_image_height)
            imageHeight = resources.getDimensionPixelSize(R.dimen.cart_image_height)

            // All six views share this listener, and onClick picks the action by view id.
            findViewById<View>(R.id.txt_article_amount_wrapper).setOnClickListener(this)
            findViewById<View>(R.id.img_article).setOnClickListener(this)
            findViewById<View>(R.id.btn_article_alternative).setOnClickListener(this)
            findViewById<View>(R.id.row_cartline_alternative_icon).setOnClickListener(this)
            findViewById<View>(R.id.row_cartline_delete_button).setOnClickListener(this)
            findViewById<View>(R.id.vg_row_details).setOnClickListener(this)

            findViewById<SwipeRightRevealLayout>(R.id.swipe_layout).setSwipeRightListener(
            object : SwipeRightRevealLayout.SwipeRightListener {
                // Runs while the row is dragged, and keeps the modify row's left edge on the
                // dragged view's right edge; for example, a right of 120 px puts the row at x =
                // 120.
                override fun onViewPositionChanged(changedView: View, xvel: Int) {
                    with(findViewById<ConstraintLayout>(R.id.row_cartline_modify)) {
                        x = changedView.right.toFloat()
                    }
                    // This value becomes the delete button's start margin from the parent, so the
                    // button moves as more of the row is revealed.
                    val revealMargin =
                    DimensionUtils.calculateRevealMargin(this@UnavailableOrderArticleView, changedView, false, UnavailableOrderArticleView.articleSizePx)

                    // Cloning before connect keeps the row's other constraints, and applyTo writes
                    // the changed set back to the same row.
                    constraintSet.clone(findViewById<ConstraintLayout>(R.id.row_cartline_modify))
                    constraintSet.connect(
                            findViewById<FrameLayout>(R.id.row_cartline_delete_button).id,
                            ConstraintSet.START,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.START,
                            revealMargin
                    )
                    constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.row_cartline_modify))
                }

                // A full swipe goes through the same path as tapping the delete button.
                override fun onSwipeCompleted() {
                    this@UnavailableOrderArticleView.onDeleteClicked()
                }
            })

            // Attaching here lets the presenter have its view before setArticle or setFrom pass
            // data to it.
            presenter.attachView(this)
        }
    }

    // endregion lifecycle

    // region public

    fun setReason(reason: String) {
        findViewById<TextView>(R.id.txt_article_unavailability_reason).text = reason
    }

    fun setFrom(from: String?) {
        presenter.setFrom(from)
    }

    /**
     * The presenter decides what to show and calls back through the interface setters.
     */
    fun setArticle(article: OrderArticle, withAlternative: Boolean) {
        presenter.setArticle(article, withAlternative)
    }

    override fun setScreenContext(context: AnalyticsEvent?) {
        this.analyticsScreenDescriptor = context
    }

    override fun setPrice(price: Int) {
        findViewById<PriceView>(R.id.txt_article_price).setPrice(price)
    }

    override fun onAlternativeClicked() {
        presenter.onAlternativeClicked()
    }

    override fun onImageClicked() {
        presenter.onImageClicked()
    }

    override fun onAmountClicked() {
        presenter.onAmountClicked()
    }

    /**
     * The descriptor may be null when setScreenContext was never called.
     */
    fun onDeleteClicked() {
        presenter.onDeleteClicked(analyticsScreenDescriptor)
    }

    /**
     * Returns false when no swipe layout is found.
     */
    fun isSwipeRevealed(): Boolean {
        val swipeLayout = findViewById<SwipeRightRevealLayout>(R.id.swipe_layout)
        return if (swipeLayout != null) {
            swipeLayout.isOpen()
        } else false
    }

    fun setSwipeEnabled(enabled: Boolean) {
        val swipeLayout = findViewById<SwipeRightRevealLayout>(R.id.swipe_layout)
        if (swipeLayout != null) {
            swipeLayout.setSwipeEnabled(enabled)
        }
    }

    // endregion public

    // region protected

    override fun onWindowVisibilityChanged(visibility: Int) {
        // The order matters here, because attach comes before start. Any visibility other than
        // VISIBLE, such as INVISIBLE or GONE, stops the presenter.
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) {
            presenter.attachView(this)
            presenter.start()
        } else {
            presenter.stop()
        }
    }

    override fun onClick(v: View) {
        // Clicks from any other id are ignored.
        when (v.id) {
            R.id.btn_article_alternative, R.id.row_cartline_alternative_icon -> onAlternativeClicked()
            R.id.img_article, R.id.vg_row_details -> onImageClicked()
            R.id.row_cartline_delete_button -> onDeleteClicked()
            R.id.txt_article_amount_wrapper -> onAmountClicked()
            else -> {
            }
        }
    }

    // endregion protected

    // region interface

    override fun setName(name: String) {
        findViewById<TextView>(R.id.txt_article_name).text = name
    }

    override fun setAmount(amount: String) {
        findViewById<TextView>(R.id.txt_article_amount).text = amount
    }

    /**
     * A null URL leaves the current image as it is, and nothing is cleared. While the image loads,
     * the product placeholder drawable is used.
     */
    override fun loadImage(imageUrl: String?) {
        imageUrl?.let {
            imageManager.loadImage(
                    it, findViewById<ImageView>(R.id.img_article), imageWidth, imageHeight, R.drawable.ic_placeholder_product
            )
        }
    }

    override fun clearImage() {
        imageManager.clear(findViewById<ImageView>(R.id.img_article))
    }

    override fun openProduct(id: String) {
        navigator?.openProduct(id)
    }

    override fun openProductMenu(productMenuItem: ProductMenuItem) {
        navigator?.openProductMenu(productMenuItem)
    }

    /**
     * The layout is closed with true only when it is open, so a closed row is left alone.
     */
    override fun closeSwipe() {
        if (isSwipeRevealed()) {
            findViewById<SwipeRightRevealLayout>(R.id.swipe_layout).close(true)
        }
    }

    override fun showSlotUnavailable(slot: DeliverySlot) {
        // The slot's window start is formatted and put into a format string, which is then shown
        // as the reason.
        val dateText = formatter.formatDate(context, slot.windowStart, true)
        setReason(
            resources.getString(
                R.string.Lister_ProductTile_UnavailableSection_DateUnavailableTitle_COPY,
                dateText
            )
        )
    }

    override fun showTemporarilyUnavailable() {
        setReason(resources.getString(R.string.Generic_OrderItemSection_UnavailableSection_TemporarilyUnavailableTitle_COPY))
    }

    /**
     * Shows the same string as showTemporarilyUnavailable.
     */
    override fun showTemporarilyUnavailableReason() {
        setReason(resources.getString(R.string.Generic_OrderItemSection_UnavailableSection_TemporarilyUnavailableTitle_COPY))
    }

    override fun showOutOfAssortment() {
        setReason(resources.getString(R.string.Generic_OrderItemSection_UnavailableSection_OutOfAssortmentTitle_COPY))
    }

    override fun showOutOfSeason() {
        setReason(resources.getString(R.string.Generic_OrderItemSection_UnavailableSection_OutOfSeasonTitle_COPY))
    }

    // endregion interface

    override fun hideLoader() {
        // INVISIBLE keeps the loader's space in the layout, so the delete button shows in its
        // place without shifting the row.
        findViewById<ProgressBar>(R.id.remove_loader).visibility = View.INVISIBLE
        val deleteButton = findViewById<FrameLayout>(R.id.row_cartline_delete_button)
        deleteButton.visibility = View.VISIBLE
    }

    /**
     * GONE lets the price's space collapse, while hideAmount uses INVISIBLE and keeps the amount's
     * space.
     */
    override fun hidePrice() {
        val priceView = findViewById<PriceView>(R.id.txt_article_price)
        priceView.visibility = View.GONE
    }

    override fun showPrice() {
        val priceView = findViewById<PriceView>(R.id.txt_article_price)
        priceView.visibility = View.VISIBLE
    }

    override fun hideAmount() {
        val amount = findViewById<TextView>(R.id.txt_article_amount)
        amount.visibility = View.INVISIBLE
    }

    override fun showAmount() {
        val amount = findViewById<TextView>(R.id.txt_article_amount)
        amount.visibility = View.VISIBLE
    }

    override fun hideReason() {
        val reason = findViewById<TextView>(R.id.txt_article_unavailability_reason)
        reason.visibility = View.GONE
    }

    override fun showReason() {
        val reason = findViewById<TextView>(R.id.txt_article_unavailability_reason)
        reason.visibility = View.VISIBLE
    }

    /**
     * Showing both alternative views limits the name to one line, and collapseName reverses this
     * by hiding them and allowing two lines.
     */
    override fun showAlternative() {
        val alternativeText = findViewById<TextView>(R.id.btn_article_alternative)
        alternativeText.visibility = View.VISIBLE
        val alternativeIcon = findViewById<TextView>(R.id.row_cartline_alternative_icon)
        alternativeIcon.visibility = View.VISIBLE
        val articleName = findViewById<TextView>(R.id.txt_article_name)
        articleName.maxLines = 1
    }

    override fun collapseName() {
        val alternativeText = findViewById<TextView>(R.id.btn_article_alternative)
        alternativeText.visibility = View.GONE
        val alternativeIcon = findViewById<TextView>(R.id.row_cartline_alternative_icon)
        alternativeIcon.visibility = View.GONE
        val articleName = findViewById<TextView>(R.id.txt_article_name)
        articleName.maxLines = 2
    }

    /**
     * A singleton that implements the function type so it can be passed straight to lazy. Each
     * call reads the dependencies from the app component and builds a new presenter.
     */
    private object PresenterFactory : () -> UnavailableOrderArticlePresenter {
        override operator fun invoke(): UnavailableOrderArticlePresenter =
        UnavailableOrderArticlePresenter(
                AppConfiguration.component().cartManager(),
                AppConfiguration.component().analytics(),
                AppConfiguration.component().slotManager(),
                AppConfiguration.component().productManager(),
                AppConfiguration.component().navigation()
        )
    }
}
