/*
 * Shows a product's header: an image pager with a row of indicator dots, a single row image, and a
 * set of product labels, and it serves as the view for ProductDetailsPresenter2. setContent
 * attaches the presenter and passes it the ProductContent; the presenter then calls back through
 * ProductDetailsView2 to set pictures and to show or hide labels. Each label is created on its
 * first show and given a fixed id, so later calls find it by that id and only toggle its
 * visibility. The pager and the dots stay in step both ways, and the presenter is attached or
 * detached as window visibility changes.
 */
package com.raltarel.android.ui.feature.product.details

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager
import com.raltarel.android.R
import app.instance.InstanceHolder
import extensions.inflateView
import app.support.ImageLoader
import com.raltarel.android.model.PicnicColor
import com.raltarel.android.model.ProductContent
import com.raltarel.android.model.decorators.labels.ProductBrandTierDecorator
import com.raltarel.android.model.decorators.labels.ProductCharacteristics
import com.raltarel.android.model.decorators.labels.ProductStatusDecorator
import com.raltarel.android.ui.activity.FullScreenImageViewActivity
import com.raltarel.android.ui.adapter.DrawableIndicatorAdapter
import com.raltarel.android.ui.adapter.ImagePagerAdapter
import com.raltarel.android.ui.feature.product.ProductDetailsHelper
import com.raltarel.android.ui.util.labels.BrandTierLabelFactory
import com.raltarel.android.ui.util.labels.CharacteristicsLabelFactory
import com.raltarel.android.ui.util.labels.OrderedLabelFactory
import com.raltarel.android.ui.util.labels.PromoLabelFactory
import com.raltarel.android.ui.util.labels.StatusLabelFactory
import com.raltarel.android.ui.widget.HorizontalListView
import com.raltarel.android.ui.widget.labels.OrderedLabelView
import javax.inject.Inject

class ProductDetailsHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener, ImagePagerAdapter.ImageChangeListener, ProductDetailsView2 {

    /**
     * Filled by the injector call in init, which runs before imageManager is used to build
     * imageAdapter, so that order must be kept.
     */
    @Inject lateinit var orderedLabelFactory: OrderedLabelFactory
    @Inject lateinit var promoLabelFactory: PromoLabelFactory
    @Inject lateinit var statusLabelFactory: StatusLabelFactory
    @Inject lateinit var brandTierLabelFactory: BrandTierLabelFactory
    @Inject lateinit var characteristicsLabelFactory: CharacteristicsLabelFactory
    @Inject lateinit var imageManager: ImageLoader

    /**
     * Must be set before openFullScreenImage runs with images loaded; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var productId: String

    /**
     * Built on first access by PresenterFactory, which runs after injection, so the instance
     * holder is ready by then.
     */
    private val presenter: ProductDetailsPresenter2 by lazy(PresenterFactory)
    private val labelPlacer = ProductDetailsHelper()
    private val indicatorAdapter =
        DrawableIndicatorAdapter(R.drawable.background_circle_gray_lighter, R.drawable.background_circle_red_1_2dp_padding)

    /**
     * Set by hideRowImage and read by hideRowImageAfterTransition to decide whether to hide the
     * row image again.
     */
    private var rowImageHidden = false
    /**
     * Read from the styled attributes in init, defaulting to 0; only the flag and badge labels use
     * it, when they are placed on constraints.
     */
    private var labelSpacing = 0

    /**
     * These getters search the hierarchy on every access, so they return null until the label is
     * created; that null is what makes the show and add methods build the view.
     */
    private val productStatusFlagLabel
        get() = findViewById<View>(R.id.flag_txt_label) as? TextView

    private val productStatusBadgeLabel
        get() = findViewById<View>(R.id.txt_badge_label) as? TextView

    private val animalWelfareLabelView get() = findViewById<View>(R.id.img_animal_welfare)
    private val organicLabelView get() = findViewById<View>(R.id.txt_organic_label)
    private val frozenLabelView get() = findViewById<View>(R.id.vg_frozen_label)

    private val promoLabel
        get() = findViewById<View>(R.id.txt_promo_label) as? TextView

    private val productBrandTierLabel
        get() = findViewById<View>(R.id.txt_brand_tier_label) as? TextView

    private val orderedLabel
        get() = findViewById<View>(R.id.txt_ordered_label) as? TextView
    private val imageAdapter: ImagePagerAdapter

    init {
        // Injection must run first, because the next lines and the imageAdapter constructor use
        // the injected fields.
        InstanceHolder.getInstance().injectProductDetailsHeaderView(this)

        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.ProductDetailsHeaderView, defStyleAttr, 0)
        try {
            // Reads the first attribute of the ProductDetailsHeaderView styleable as pixels, or 0
            // when it is not set; recycle runs in finally even if the read throws.
            labelSpacing = typedArray.getDimensionPixelSize(0, 0)
        } finally {
            typedArray.recycle()
        }

        // Inflating with attach set to true puts the layout under this view, so every findViewById
        // below resolves against it.
        inflateView(R.layout.view_product_details_header, true)
        findViewById<HorizontalListView>(R.id.product_detail_image_indicator).adapter = indicatorAdapter
        findViewById<HorizontalListView>(R.id.product_detail_image_indicator).setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Selecting a page here triggers onPageSelected, which then moves the highlighted
                // dot.
                findViewById<ViewPager>(R.id.product_detail_image_viewpager).currentItem = position
            }
        })

        imageAdapter = ImagePagerAdapter(imageManager)

        imageAdapter.setImageChangeListener(this)
        findViewById<ViewPager>(R.id.product_detail_image_viewpager).adapter = imageAdapter
        findViewById<ViewPager>(R.id.product_detail_image_viewpager).addOnPageChangeListener(this)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Keeps the highlighted dot on the page that is shown, whether it was swiped to or chosen by
     * tapping a dot.
     */
    override fun onPageSelected(position: Int) {
        indicatorAdapter.setHighlightPosition(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // The presenter is attached while the window is VISIBLE and detached otherwise.
        if (visibility == View.VISIBLE) {
            presenter.attach(this)
        } else {
            presenter.detach()
        }
    }

    override fun hideRowImage() {
        // Any running animation is cleared first so it cannot change the image after it is hidden;
        // INVISIBLE keeps its layout space, unlike GONE.
        findViewById<ImageView>(R.id.product_row_image).clearAnimation()
        findViewById<ImageView>(R.id.product_row_image).visibility = View.INVISIBLE

        rowImageHidden = true
    }

    override fun openFullScreenImage(position: Int) {
        // With no images loaded the tap does nothing. The page's drawable is passed in a static
        // slot before startActivity so the full screen activity can show it at once; the id list
        // is copied into a new ArrayList for the intent.
        if (imageAdapter.count > 0) {
            val intent = FullScreenImageViewActivity.newBuilder(getContext())
                    .setPosition(position)
                    .setProductId(productId)
                    .setImageIds(ArrayList(imageAdapter.imageIds))
                    .build()

            (imageAdapter.getPageView(position) as? ImageView)?.let { sharedImage ->
                FullScreenImageViewActivity.setSharedDrawable(sharedImage.drawable)
            }

            getContext().startActivity(intent)
        }
    }

    override fun setProductPictures(imageIds: List<String>) {
        // Rebind only when an image is not shown yet
        val currentImageIds = imageAdapter.imageIds
        // True only when some new id is not already shown; an empty list, or current [a, b] with
        // new [b], gives false and leaves the pager unchanged.
        val needsUpdate = imageIds.any { !currentImageIds.contains(it) }

        if (needsUpdate) {
            // Assigning the adapter again makes the pager rebuild its pages, so the current page
            // is saved here and restored after the rebind.
            val currentImage = findViewById<ViewPager>(R.id.product_detail_image_viewpager).currentItem
            imageAdapter.setImageIds(imageIds)
            findViewById<ViewPager>(R.id.product_detail_image_viewpager).adapter = imageAdapter
            indicatorAdapter.setCount(imageIds.size)
            // Dots are shown only for two or more images; with one image there is nothing to page
            // through.
            findViewById<HorizontalListView>(R.id.product_detail_image_indicator).visibility = if (imageIds.size > 1) View.VISIBLE else View.GONE
            findViewById<ViewPager>(R.id.product_detail_image_viewpager).currentItem = currentImage
        }
    }

    /**
     * Only hides the views, so a later show call finds them and makes them visible again.
     */
    override fun hideStatusLabels() {
        productStatusFlagLabel?.let { it.isVisible = false }
        productStatusBadgeLabel?.let { it.isVisible = false }
    }

    override fun showFlagLabel(labelText: String, textColor: PicnicColor, backgroundColor: PicnicColor) {
        // An existing flag keeps its first text and colors; the arguments are used only when the
        // view is built. Inside let, this is the header, which placeOnConstraints receives as the
        // parent.
        productStatusFlagLabel?.apply { visibility = View.VISIBLE } ?: let {
            val view = statusLabelFactory.createStatusLabel(context, ProductStatusDecorator.AppearanceType.FLAG, StatusLabelFactory.Size.BIG, labelText, textColor, backgroundColor).apply {
                id = R.id.flag_txt_label
            }
            labelPlacer.placeOnConstraints(view, this, ProductStatusDecorator.AppearanceType.FLAG, labelSpacing)
        }
    }

    override fun showBadgeLabel(labelText: String, textColor: PicnicColor, backgroundColor: PicnicColor) {
        // Works like showFlagLabel, using the BADGE appearance and its own id.
        productStatusBadgeLabel?.apply { visibility = View.VISIBLE } ?: let {
            val view = statusLabelFactory.createStatusLabel(context, ProductStatusDecorator.AppearanceType.BADGE, StatusLabelFactory.Size.BIG, labelText, textColor, backgroundColor).apply {
                id = R.id.txt_badge_label
            }
            labelPlacer.placeOnConstraints(view, this, ProductStatusDecorator.AppearanceType.BADGE, labelSpacing)
        }
    }

    override fun addOrderedLabel(count: Int) {
        // The count goes into the text only when the label is first built; a later call with a
        // different count makes the old label visible and leaves its text unchanged. Unlike the
        // status labels, this one goes into the labels flex box.
        orderedLabel?.apply { visibility = View.VISIBLE }
            ?: orderedLabelFactory.createOrderedLabel(context, resources.getString(R.string.Lister_ProductTile_ImprovedAddToOrderSection_InOrderTitle_COPY, count.toString()), OrderedLabelView.Screen.PDP).apply {
                id = R.id.txt_ordered_label
                labelPlacer.addToFlexBox(this, this@ProductDetailsHeaderView.findViewById(R.id.labels_flex_box))
            }
    }

    override fun hideOrderedLabel() {
        orderedLabel?.let { it.isVisible = false }
    }

    override fun addPromoLabel(label: String, textColor: PicnicColor, backgroundColor: PicnicColor) {
        // Like addOrderedLabel, later calls reuse the first label and ignore the new text and
        // colors.
        promoLabel?.apply { visibility = View.VISIBLE }
            ?: promoLabelFactory.createPromoLabel(context, label, PromoLabelFactory.Screen.PDP, textColor, backgroundColor).apply {
                id = R.id.txt_promo_label
                labelPlacer.addToFlexBox(this, this@ProductDetailsHeaderView.findViewById(R.id.labels_flex_box))
            }
    }

    override fun hidePromoLabel() {
        promoLabel?.let { it.isVisible = false }
    }

    override fun addBrandTierLabel(type: ProductBrandTierDecorator.TierType, text: String?) {
        productBrandTierLabel?.apply { visibility = View.VISIBLE }
            ?: brandTierLabelFactory.createBrandTierLabel(context, BrandTierLabelFactory.Screen.PDP, type, text).apply {
                id = R.id.txt_brand_tier_label
                labelPlacer.addToFlexBox(this, this@ProductDetailsHeaderView.findViewById(R.id.labels_flex_box))
            }
    }

    override fun hideBrandTierLabel() {
        productBrandTierLabel?.let { it.isVisible = false }
    }

    override fun addAnimalWelfareLabel(characteristics: ProductCharacteristics) {
        // The characteristics shape the icon only on creation; reuse only makes the existing icon
        // visible.
        animalWelfareLabelView?.apply { visibility = View.VISIBLE }
            ?: characteristicsLabelFactory.createCharacteristicIcon(context, characteristics, CharacteristicsLabelFactory.Screen.PDP).apply {
                id = R.id.img_animal_welfare
                labelPlacer.addToFlexBox(this, this@ProductDetailsHeaderView.findViewById(R.id.labels_flex_box))
            }
    }

    override fun addFrozenLabel() {
        frozenLabelView?.apply { visibility = View.VISIBLE }
            ?: characteristicsLabelFactory.createFrozenIcon(context, CharacteristicsLabelFactory.Screen.PDP).apply {
                id = R.id.vg_frozen_label
                labelPlacer.addToFlexBox(this, this@ProductDetailsHeaderView.findViewById(R.id.labels_flex_box))
            }
    }

    override fun addOrganicLabel() {
        organicLabelView?.apply { visibility = View.VISIBLE }
            ?: characteristicsLabelFactory.createOrganicLabel(context, CharacteristicsLabelFactory.Screen.PDP).apply {
                id = R.id.txt_organic_label
                labelPlacer.addToFlexBox(this, this@ProductDetailsHeaderView.findViewById(R.id.labels_flex_box))
            }
    }

    /**
     * Covers only the organic, frozen and animal welfare labels; the ordered, promo and brand tier
     * labels have their own hide methods.
     */
    override fun hideOptionalLabels() {
        organicLabelView?.let { it.isVisible = false }
        frozenLabelView?.let { it.isVisible = false }
        animalWelfareLabelView?.let { it.isVisible = false }
    }

    fun releaseImages() {
        // Unhooks both listeners and drops the adapter from the pager, so this view no longer
        // receives page or image callbacks.
        imageAdapter.setImageChangeListener(null)
        findViewById<ViewPager>(R.id.product_detail_image_viewpager).removeOnPageChangeListener(this)
        findViewById<ViewPager>(R.id.product_detail_image_viewpager).adapter = null
        // Forgets the ids too, so that the next setProductPictures rebinds even the same images.
        imageAdapter.setImageIds(emptyList())
    }

    fun setContent(content: ProductContent) {
        // Attaching here lets content load even before onWindowVisibilityChanged reports VISIBLE.
        presenter.attach(this)
        presenter.loadContent(content)
    }

    fun scrollToImage(position: Int) {
        // Negative positions are ignored; the jump is made without a smooth scroll.
        if (position > -1) {
            findViewById<ViewPager>(R.id.product_detail_image_viewpager).setCurrentItem(position, false)
        }
    }

    fun setImageTransitionName(name: String?) {
        // The transition name links the row image to the matching view in a shared element
        // transition; null clears it.
        findViewById<ImageView>(R.id.product_row_image).transitionName = name
    }

    fun hideRowImageAfterTransition() {
        if (rowImageHidden) {
            // post defers the work until after the pending layout and transition steps, so
            // INVISIBLE is applied last; the view is looked up again with a safe call when it
            // runs.
            findViewById<ImageView>(R.id.product_row_image).post {
                findViewById<ImageView>(R.id.product_row_image)?.visibility = View.INVISIBLE
            }
        }
    }

    fun setImage(bitmap: Bitmap?) {
        findViewById<ImageView>(R.id.product_row_image).setImageBitmap(bitmap)
    }

    fun setImageId(imageId: String) {
        // Uses this header's layout params as the target size, so they must be set; they can be
        // MATCH_PARENT or WRAP_CONTENT constants rather than pixel sizes.
        val width = layoutParams.width
        val height = layoutParams.height
        imageManager.load(imageId, findViewById(R.id.product_row_image), width, height)
    }

    /**
     * Used as the lazy initializer for presenter; it gets dispatchers from the instance holder and
     * builds a new presenter with them.
     */
    private object PresenterFactory : () -> ProductDetailsPresenter2 {
        override fun invoke() = InstanceHolder.getInstance().provideDispatchers().let {
            ProductDetailsPresenter2(it)
        }
    }

}
