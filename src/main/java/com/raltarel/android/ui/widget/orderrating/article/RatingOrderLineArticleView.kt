/*
 * Shows one product row of an order rating list and keeps no display logic itself: bindProduct
 * hands the product and flags to RatingOrderLineArticlePresenter, which calls back through the
 * RatingOrderLineArticleContract methods to set the name, image, amount, opacity, subtitle, undo
 * button and expiry date. Taps on the undo button and the product container go back to the same
 * presenter through onClick. Tapping the expiry date pill opens a date picker, restyles the pill
 * as selected, shows the formatted date and reports the date to the presenter with a 1-based
 * month. The presenter is attached in init, after the listeners are set, and only outside the
 * layout editor.
 */
package com.raltarel.android.ui.widget.orderrating.article

import android.app.DatePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.raltarel.android.R
import com.raltarel.android.configuration.AppConfiguration
import com.raltarel.android.extensions.ToolbarStyler
import extensions.inflateView
import com.raltarel.android.image.ImageManager
import com.raltarel.android.model.RatingProduct
import com.raltarel.android.util.DimensionUtils
import com.raltarel.android.ui.dialog.messagedialog.MessageDialog
import com.raltarel.android.ui.feature.deliveryfeedback.DeliveryFeedbackActivity
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Acts as both the click listener for its own child views and the view side of the presenter
 * contract.
 */
class RatingOrderLineArticleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, RatingOrderLineArticleContract {

    /**
     * Created on first access, which is normally attachView in init, so the view and presenter are
     * paired one to one.
     */
    private val presenter: RatingOrderLineArticlePresenter by lazy {
        RatingOrderLineArticlePresenter()
    }

    /**
     * Filled by the app component at the start of init, before setProductImage can use it.
     */
    @Inject
    lateinit var imageManager: ImageManager

    /**
     * Pixel size passed to the image loader; both stay 0 in edit mode, where no resources are
     * read.
     */
    private var imageWidth = 0
    private var imageHeight = 0

    init {
        // Injection runs before inflation so imageManager is ready once the presenter starts
        // calling back.
        AppConfiguration.AppComponent.getInstance().inject(this)

        inflateView(R.layout.view_rating_orderline_article, true)
        // The layout editor gets only the inflated layout, with no listeners, presenter or
        // dimension lookups.
        if (!isInEditMode) {
            imageWidth = resources.getDimensionPixelSize(R.dimen.cart_image_height)
            imageHeight = resources.getDimensionPixelSize(R.dimen.cart_image_height)

            findViewById<ImageButton>(R.id.btn_undo).setOnClickListener(this)
            findViewById<RelativeLayout>(R.id.vg_product_container).setOnClickListener(this)
            findViewById<TextView>(R.id.txt_expiry_date).setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    val c = Calendar.getInstance()
                    // Seeded with today's date, and Calendar.MONTH is zero-based like the picker,
                    // so no conversion is needed here.
                    val dateDialog = DatePickerDialog(context, object : DatePickerDialog.OnDateSetListener {
                        override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                            // Switches the pill from its unset look (chevron, pressed background)
                            // to the selected look before the text is replaced.
                            resetExpiryDateStyle()

                            // DatePicker months are zero-based
                            val date = DateTime(year, month + 1, dayOfMonth, 0, 0)

                            findViewById<TextView>(R.id.txt_expiry_date).text = formatExpiryDate(date)
                            // The presenter gets a 1-based month: picking March gives month 2 from
                            // the picker, passed on as 3.
                            presenter.onExpiryDateSelected(year, month + 1, dayOfMonth)
                        }
                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))

                    dateDialog.show()
                }
            })
            presenter.attachView(this)
        }
    }

    companion object {
        /**
         * Converted once and shared by every instance; it is the gap between the expiry text and
         * its chevron.
         */
        private val drawablePadding = DimensionUtils.dpToPx(8)
    }

    /**
     * Only the undo button and product container route here; the expiry date has its own listener,
     * and any other id is ignored.
     */
    override fun onClick(v: View?) {
        val vId = v?.id
        if (vId == R.id.btn_undo) presenter.onUndoClicked()
        else if (vId == R.id.vg_product_container) presenter.onProductClicked()
    }

    /**
     * Passes the product and its display flags to the presenter.
     */
    fun bindProduct(product: RatingProduct, isOrderLocked: Boolean, isUndoVisible: Boolean, showExpiryDateSectionVisible: Boolean) {
        presenter.bind(product, isOrderLocked, isUndoVisible, showExpiryDateSectionVisible)
    }

    override fun setProductName(name: String) {
        findViewById<TextView>(R.id.txt_name).text = name
    }

    /**
     * Loads into img_product at the stored pixel size, showing the placeholder drawable until the
     * image arrives.
     */
    override fun setProductImage(imageId: String) {
        imageManager.loadImage(
            imageId,
            findViewById<ImageView>(R.id.img_product),
            imageWidth,
            imageHeight,
            R.drawable.ic_placeholder_product
        )
    }

    override fun setProductAmount(amount: String) {
        findViewById<TextView>(R.id.txt_amount).text = amount
    }

    override fun setProductActive() {
        findViewById<ImageView>(R.id.img_product).alpha = 1f
        findViewById<TextView>(R.id.txt_name).alpha = 1f
    }

    /**
     * Dims only the image and name to half opacity; the amount text keeps full opacity.
     */
    override fun setProductInactive() {
        findViewById<ImageView>(R.id.img_product).alpha = 0.5f
        findViewById<TextView>(R.id.txt_name).alpha = 0.5f
    }

    /**
     * hasReason picks the missing-feedback string over the quality one; both are formatted with
     * missingCount then quantity, so 2 and 5 fill the two placeholders in that order.
     */
    override fun showProductAmountSubtitle(missingCount: Int, quantity: Int, hasReason: Boolean) {
        if (hasReason) {
            val title = resources.getString(
                R.string.DeliveryRating_ProductMissingFeedback_ProductAmountCell_Title_COPY,
                missingCount,
                quantity
            )

            setSubtitle(title)
        } else {
            val title = resources.getString(
                R.string.DeliveryRating_QualityFeedback_ProductAmountCell_Title_COPY,
                missingCount,
                quantity
            )
            setSubtitle(title)
        }
    }

    override fun showRefundSubtitle(totalAmount: Int) {
        val title = resources.getString(R.string.DeliveryRating_DeliveryFeedback_RefundSection_RefundTitle_COPY)
        setSubtitle(title)
    }

    override fun showFreeInBasketSubtitle(totalAmount: Int) {
        val title = resources.getString(R.string.DeliveryRating_DeliveryFeedback_RefundSection_FreeInBasketTitle_COPY)
        setSubtitle(title)
    }

    override fun showReportSubtitle(totalAmount: Int) {
        val title = resources.getString(R.string.DeliveryRating_DeliveryFeedback_RefundSection_ReportTitle_COPY)
        setSubtitle(title)
    }

    override fun showSubstitutionSubtitle() {
        val title = resources.getString(R.string.DeliveryRating_DeliveryFeedback_RefundSection_SubstitutionTitle_COPY)
        setSubtitle(title)
    }

    override fun showRefundAndSubstitutionSubtitle() {
        val title = resources.getString(
            R.string.DeliveryRating_DeliveryFeedback_RefundSection_RefundAndSubstitutionTitle_COPY
        )
        setSubtitle(title)
    }

    override fun hideMissingText() {
        findViewById<TextView>(R.id.txt_missing).visibility = View.GONE
    }

    /**
     * Requires the hosting context to be a DeliveryFeedbackActivity; any other context makes the
     * cast throw ClassCastException. The dialog is shown with an empty tag.
     */
    override fun showMissingExplanationDialog() {
        val title = resources.getString(
            R.string.DeliveryRating_ProductMissingFeedback_ExplanationDialog_Title_COPY
        )
        val body = resources.getString(
            R.string.DeliveryRating_ProductMissingFeedback_ExplanationDialog_Body_COPY
        )

        val messageDialog = MessageDialog.newInstance(title, body)
        val smf = (context as DeliveryFeedbackActivity).supportFragmentManager
        messageDialog.show(smf, "")
    }

    override fun showUndoButton() {
        findViewById<ImageButton>(R.id.btn_undo).visibility = View.VISIBLE
    }

    override fun hideUndoButton() {
        findViewById<ImageButton>(R.id.btn_undo).visibility = View.GONE
    }

    /**
     * Used when the presenter already has a date, giving it the same selected style as a date
     * picked by the user.
     */
    override fun setExpiryDate(dateTime: DateTime) {
        resetExpiryDateStyle()
        findViewById<TextView>(R.id.txt_expiry_date).text = formatExpiryDate(dateTime)
    }

    /**
     * Unset-state style: a chevron at the end, the pressed green background and the shared
     * padding; it also makes the pill visible.
     */
    override fun styleExpiryDateButton() {
        findViewById<TextView>(R.id.txt_expiry_date).apply {
            visibility = View.VISIBLE
            ToolbarStyler.setCompoundDrawableResources(
                this, null, null,
                R.drawable.ic_chevron_right_white, null
            )
            setBackgroundResource(R.drawable.pill_background_green_pressed)
            compoundDrawablePadding = drawablePadding
            includeFontPadding = false
            gravity = Gravity.CENTER
        }
    }

    override fun hideExpiryDate() {
        findViewById<TextView>(R.id.txt_expiry_date).visibility = View.GONE
    }

    /**
     * Every subtitle method writes into txt_missing and reveals it; hideMissingText is the only
     * call here that hides it again.
     */
    private fun setSubtitle(title: String) {
        findViewById<TextView>(R.id.txt_missing).text = title
        findViewById<TextView>(R.id.txt_missing).visibility = View.VISIBLE
    }

    /**
     * Clears any chevron from styleExpiryDateButton and applies the open green background and
     * green text.
     */
    private fun resetExpiryDateStyle() {
        findViewById<TextView>(R.id.txt_expiry_date).apply {
            visibility = View.VISIBLE
            setCompoundDrawables(null, null, null, null)
            setBackgroundResource(R.drawable.pill_background_green_open_normal)
            setTextColor(ContextCompat.getColor(context, R.color.green_1))
            includeFontPadding = false
            gravity = Gravity.CENTER
        }
    }

    /**
     * Two-digit day, month and year separated by dashes, so 5 March 2024 becomes "05-03-24".
     */
    private fun formatExpiryDate(dateTime: DateTime): String {
        return dateTime.toString(DateTimeFormat.forPattern("dd-MM-YY").withLocale(Locale.getDefault()))
    }
}
