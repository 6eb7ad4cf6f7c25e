/*
 * Renders product or recipe details as the passive view of a ProductDetailsPresenter. setContent
 * attaches the presenter and gives it the model, and the presenter calls back through the
 * ProductDetailsView methods to fill in text, prices, tags, sections and labels. The presenter is
 * attached while the window is visible and detached otherwise. Child views are looked up by id on
 * every call rather than cached. Size and packaging-reuse labels are built by injected factories
 * the first time they are shown, and a tag tap opens a shared tooltip placed at the tapped tag.
 */
package com.raltarel.android.ui.feature.product.details

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import com.raltarel.android.R
import com.raltarel.android.common.util.ActivityUtils
import app.instance.InstanceHolder
import extensions.inflateView
import com.raltarel.android.model.DetailPageSection
import com.raltarel.android.model.FreshLabel
import com.raltarel.android.model.ProductContent
import com.raltarel.android.model.ProductDetails
import com.raltarel.android.model.RecipeDetails
import com.raltarel.android.ui.feature.product.ProductDetailsHelper
import com.raltarel.android.ui.util.TagToolTip
import com.raltarel.android.ui.util.label.PackagingReuseTypeLabelFactory
import com.raltarel.android.ui.util.label.SizeLabelFactory
import com.raltarel.android.ui.widget.details.DetailPageSectionView
import com.raltarel.android.ui.widget.details.NutritionalInfoBinder
import com.raltarel.android.ui.widget.price.PriceView
import com.raltarel.android.ui.widget.tag.ColoredTagView
import com.raltarel.android.ui.widget.tag.FreshnessTagView
import com.raltarel.android.ui.widget.tag.TagView
import com.raltarel.android.util.BankIconMapper
import com.raltarel.android.util.DimensionUtils
import javax.inject.Inject
import org.apmem.tools.layouts.FlowLayout
import org.joda.time.Period

class ProductDetailsContentView : ConstraintLayout, ProductDetailsView, TagView.TagClickedListener {

    /**
     * Filled by injectProductDetailsContentView during init; the label factories must not be used
     * before that call.
     */
    @Inject
    lateinit var sizeLabelFactory: SizeLabelFactory
    @Inject
    lateinit var packagingReuseTypeLabelFactory: PackagingReuseTypeLabelFactory

    /**
     * Created on first use, so the checkout repository is only requested when the presenter is
     * first attached.
     */
    private val presenter: ProductDetailsPresenter by lazy {
        ProductDetailsPresenter(
            InstanceHolder.getInstance().provideCheckoutRepository()
        )
    }
    /**
     * Assigned in init after inflateView, so the binder receives a view that already holds the
     * inflated layout.
     */
    private var nutritionalInfoBinder: NutritionalInfoBinder
    private val viewHelper: ProductDetailsHelper = ProductDetailsHelper()
    /**
     * Set from outside; while it is null, tag taps show no tooltip.
     */
    var tagToolTip: TagToolTip? = null

    /**
     * Returns null when there is a size label not attached to the product details content view.
     */
    private val productSizeLabel: TextView?
        get() = findViewById<View>(R.id.txt_size_label) as? TextView

    /**
     * Returns null when there is a packaging reuse type label not attached to the product details
     * content view.
     */
    private val packagingReuseTypeLabel: TextView?
        get() = findViewById<View>(R.id.txt_packaging_reuse_type_label) as? TextView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Order matters: injection first so the factories are ready, then the layout is inflated into
     * this view, then the binder is built over it.
     */
    init {
        InstanceHolder.getInstance().injectProductDetailsContentView(this)
        inflateView(R.layout.view_product_details_content, true)
        nutritionalInfoBinder = NutritionalInfoBinder(this)
    }

    override fun onWindowVisibilityChanged(windowVisibility: Int) {
        super.onWindowVisibilityChanged(windowVisibility)

        // Any non-visible window state, whether INVISIBLE or GONE, detaches the presenter.
        if (windowVisibility == View.VISIBLE) {
            presenter.attach(this)
        } else {
            presenter.detach()
        }
    }

    fun setContent(content: ProductDetails) {
        // Attaches explicitly because content can be set before the window becomes visible.
        presenter.attach(this)
        presenter.loadContent(content)
    }

    fun setContent(content: RecipeDetails) {
        presenter.attach(this)
        presenter.loadContent(content)
    }

    fun setOnAlternativeButtonClicked(onAlternativeClicked: () -> Unit) {
        findViewById<TextView>(R.id.product_detail_alternative).setOnClickListener { onAlternativeClicked() }
    }

    /**
     * Sections are only appended, so clearing is needed before a reload or the old sections stay.
     */
    override fun clearSections() {
        findViewById<LinearLayout>(R.id.product_detail_info_sections).removeAllViews()
    }

    override fun addSection(section: DetailPageSection) {

        val pdSection = DetailPageSectionView(context)
        pdSection.setData(section)
        findViewById<LinearLayout>(R.id.product_detail_info_sections).addView(pdSection)
    }

    override fun setProductName(productName: String) {
        findViewById<TextView>(R.id.txt_product_detail_name).text = productName
    }

    override fun setCanonicalName(canonicalName: String) {
        findViewById<TextView>(R.id.product_detail_canonical_name).text = canonicalName
        findViewById<TextView>(R.id.product_detail_canonical_name).visibility = View.VISIBLE
    }

    /**
     * Both prices are set; only the discount price is recolored, using the true variant of
     * getPriceTextColor, while setPrice below uses the false variant.
     */
    override fun setPrices(price: Int, discountPrice: Int) {
        findViewById<PriceView>(R.id.product_detail_price).setPrice(price)
        findViewById<PriceView>(R.id.product_detail_discount_price).setPrice(discountPrice)
        findViewById<PriceView>(R.id.product_detail_discount_price).setTextColor(DimensionUtils.getPriceTextColor(context, true))
    }

    override fun setPrice(discountPrice: Int) {
        findViewById<PriceView>(R.id.product_detail_discount_price).setTextColor(
            DimensionUtils.getPriceTextColor(
                context,
                false
            )
        )
        findViewById<PriceView>(R.id.product_detail_discount_price).setPrice(discountPrice)
    }

    override fun hidePrice() {
        findViewById<PriceView>(R.id.product_detail_price).visibility = View.GONE
    }

    override fun showPrice() {
        findViewById<PriceView>(R.id.product_detail_price).visibility = View.VISIBLE
    }

    override fun showDiscountPrice() {
        findViewById<PriceView>(R.id.product_detail_discount_price).visibility = View.VISIBLE
    }

    override fun hideDiscountPrice() {
        findViewById<PriceView>(R.id.product_detail_discount_price).visibility = View.GONE
    }

    override fun showPerPerson() {
        findViewById<TextView>(R.id.txt_per_person).visibility = View.VISIBLE
    }

    override fun hidePerPerson() {
        findViewById<TextView>(R.id.txt_per_person).visibility = View.GONE
    }

    /**
     * For example, quantity 3 with ordinal gives "3." and leaves the ordinal view INVISIBLE,
     * keeping its space. Without ordinal the text is "3", and the ordinal view is VISIBLE only if
     * this content view itself is VISIBLE, otherwise GONE.
     */
    override fun setMultibuyQuantity(quantity: Int, ordinal: Boolean) {
        var text = quantity.toString()

        if (ordinal) {
            text += "."
            findViewById<TextView>(R.id.product_detail_multibuy_ordinal).visibility = View.INVISIBLE
        } else {

            findViewById<TextView>(R.id.product_detail_multibuy_ordinal).visibility =
                    if (visibility == View.VISIBLE) View.VISIBLE else View.GONE
        }

        findViewById<TextView>(R.id.product_detail_multibuy_quantity).text = text
    }

    override fun showMultibuy() {
        findViewById<LinearLayout>(R.id.product_detail_multibuy_wrapper).visibility = View.VISIBLE
    }

    /**
     * INVISIBLE rather than GONE, so the hidden wrapper still takes up layout space.
     */
    override fun hideMultibuy() {
        findViewById<LinearLayout>(R.id.product_detail_multibuy_wrapper).visibility = View.INVISIBLE
    }

    /**
     * Shares its TextView with setUnitQuantity, so whichever of the two is called last sets the
     * text; null clears it.
     */
    override fun setProductQuantity(quantity: String?) {
        findViewById<TextView>(R.id.txt_product_detail_unit_quantity).text = quantity
    }

    override fun setProductSubQuantity(quantity: String) {
        findViewById<TextView>(R.id.txt_product_detail_unit_quantity_sub).text = quantity
    }

    override fun showProductSubQuantity() {
        findViewById<TextView>(R.id.txt_product_detail_unit_quantity_sub).visibility = View.VISIBLE
    }

    override fun hideProductSubQuantity() {
        findViewById<TextView>(R.id.txt_product_detail_unit_quantity_sub).visibility = View.GONE
    }

    override fun setUnitQuantity(quantity: Int, period: Period?) {
        findViewById<TextView>(R.id.txt_product_detail_unit_quantity).text =
                BankIconMapper.formatUnitQuantity(context, quantity, period)
    }

    override fun setProductDescription(description: String) {
        findViewById<TextView>(R.id.product_detail_description).text = description
    }

    override fun showDescription() {
        findViewById<TextView>(R.id.product_detail_description).visibility = View.VISIBLE
    }

    override fun hideDescription() {
        findViewById<TextView>(R.id.product_detail_description).visibility = View.GONE
    }

    /**
     * Each time unit selects a matching pair of plural resources, one for the tag text and one for
     * its tooltip.
     */
    override fun addFreshnessTag(timeUnit: FreshLabel.Unit, quantity: Int) {

        var sectionText = -1
        var tooltipText = -1

        when (timeUnit) {
            FreshLabel.Unit.WEEKS -> {
                sectionText = R.plurals.Product_ProductDetail_FreshnessSection_WeeksBody_COPY
                tooltipText = R.plurals.Product_ProductDetail_FreshnessTooltip_WeeksBody_COPY
            }
            FreshLabel.Unit.DAYS -> {
                sectionText = R.plurals.Product_ProductDetail_FreshnessSection_DaysBody_COPY
                tooltipText = R.plurals.Product_ProductDetail_FreshnessTooltip_DaysBody_COPY
            }
        }

        // For example, DAYS with quantity 2 calls getQuantityString with 2 both to pick the plural
        // form and as the format argument. This view is the click listener, so taps reach
        // onTagClicked.
        findViewById<FlowLayout>(R.id.product_tags).addView(
            FreshnessTagView(
                context,
                resources.getQuantityString(sectionText, quantity, quantity),
                resources.getQuantityString(tooltipText, quantity, quantity)
            ).also { it.setTagClickedListener(this) })
    }

    override fun addTag(label: String, description: String, color: String) {

        val textColor = ResourcesCompat.getColor(resources, R.color.white, context?.theme)

        // Tags pile up in the flow layout until clearTags removes them.
        findViewById<FlowLayout>(R.id.product_tags).addView(
            ColoredTagView(
                context,
                label,
                description,
                ActivityUtils.parseColor(color, textColor)
            ).also { it.setTagClickedListener(this) })
    }

    override fun clearTags() {
        findViewById<FlowLayout>(R.id.product_tags).removeAllViews()
    }

    override fun showTags() {
        findViewById<FlowLayout>(R.id.product_tags).visibility = View.VISIBLE
    }

    override fun hideTags() {
        findViewById<FlowLayout>(R.id.product_tags).visibility = View.GONE
    }

    override fun showDeposit() {
        findViewById<TextView>(R.id.product_detail_deposit).visibility = View.VISIBLE
    }

    override fun hideDeposit() {
        findViewById<TextView>(R.id.product_detail_deposit).visibility = View.GONE
    }

    override fun setDeposit(deposit: String) {

        // The deposit string is inserted into the formatted title resource instead of being shown
        // on its own.
        findViewById<TextView>(R.id.product_detail_deposit).text =
            context.getString(R.string.Product_ProductDetail_DepositSection_Title_COPY, deposit)
    }

    override fun setNutritionalInfo(details: ProductContent) {
        nutritionalInfoBinder.bind(details)
    }

    override fun showAlternativeButton() {
        findViewById<TextView>(R.id.product_detail_alternative).visibility = View.VISIBLE
    }

    override fun hideAlternativeButton() {
        findViewById<TextView>(R.id.product_detail_alternative).visibility = View.GONE
    }

    /**
     * An existing label is only made visible again and keeps the text it was created with;
     * otherwise a new label is built from the argument.
     */
    override fun showSizeLabel(label: String) {
        with(productSizeLabel) {
            if (this != null) this.visibility = View.VISIBLE else createAndAttachLabel(label)
        }
    }

    override fun hideSizeLabel() {
        // Does nothing if the label was never created.
        productSizeLabel?.let {
            it.isVisible = false
        }
    }

    override fun showPackagingReuseType(type: String) {
        with(packagingReuseTypeLabel) {
            // Unlike the size label, an existing reuse label has its text replaced on every call.
            if (this != null) {
                this.text = type
                this.visibility = View.VISIBLE
            } else {
                createAndAttachReuseTypeLabel(type)
            }
        }
    }

    override fun hidePackagingReuseType() {
        packagingReuseTypeLabel?.let {
            it.isVisible = false
        }
    }

    /**
     * Creates the size label view and attaches it to the product details content.
     */
    private fun createAndAttachLabel(label: String) {
        val labelView = sizeLabelFactory.create(context, label)
        // The fixed id lets productSizeLabel find this view later, so a second call reuses it
        // instead of creating another one.
        labelView.id = R.id.txt_size_label
        // The helper places the new label relative to the unit quantity view.
        viewHelper.attachLabel(labelView, this, R.id.txt_product_detail_unit_quantity)
    }

    /**
     * Creates the packaging reuse type label view and attaches it to the product details content.
     */
    private fun createAndAttachReuseTypeLabel(type: String) {
        val labelView =
            packagingReuseTypeLabelFactory.create(context, type, PackagingReuseTypeLabelFactory.LabelStyle.BIG)
        // Given the fixed id for the same reason as the size label, so later lookups find it
        // instead of building a duplicate.
        labelView.id = R.id.txt_packaging_reuse_type_label
        // Positioned using the barrier, deposit and divider views as references.
        viewHelper.attachLabel(
            labelView,
            this,
            R.id.barrier,
            R.id.product_detail_deposit,
            R.id.divider
        )
    }

    override fun onTagClicked(tagView: TagView) {

        val location = IntArray(2)
        // location[0] and location[1] receive the window x and y of the tag's top-left corner.
        tagView.getLocationInWindow(location)

        // The tooltip's y is half the tag height above its top; for example, a top of 400 and a
        // measured height of 60 give 370. x is passed on unchanged.
        val yOffset = location[1] - tagView.measuredHeight / 2

        showTagTooltip(
            tagView.tagDescription,
            location[0],
            yOffset
        )
    }

    fun showTagTooltip(message: String, x: Int, y: Int) {
        // Any tooltip already open is dismissed first, so at most one is shown at a time.
        tagToolTip?.dismiss()
        tagToolTip?.show(message, x, y)
    }
}
