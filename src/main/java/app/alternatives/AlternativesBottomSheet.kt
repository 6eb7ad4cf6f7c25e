/*
 * Shows a bottom sheet about an unavailable list item: its name, unit quantity, markdown-formatted
 * explanation and image, plus a button to pick a replacement when one is offered. create stores
 * the item in the arguments, onCreate injects the dependencies, and onViewCreated builds the
 * views. The sheet starts hidden and is expanded after layout. A tap on the coordinator, the back
 * button, the pick button or a collapse goes through dismissSheet, and reaching STATE_HIDDEN ends
 * in dismissFloatingView.
 */
package app.alternatives

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import app.delivery.MarkdownFormatter
import app.injection2.OverlayFragment
import app.instance.InstanceHolder
import app.listitems2.NamedImageListItem
import app.support.DeepLinkRouter
import app.support.ImageLoader
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.raltarel.android.R
import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.decorators.UnitQuantityDecorator
import com.raltarel.android.model.listitems.INamedListItem
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.ui.widget.ScrollableBottomSheet
import javax.inject.Inject
import profile.editor.ListItemEditView

class AlternativesBottomSheet : OverlayFragment<Any>() {

    @Inject
    lateinit var imageManager: ImageLoader

    @Inject
    lateinit var markdownFormatter: MarkdownFormatter

    @Inject
    lateinit var navigationManager: DeepLinkRouter

    /**
     * Set only by dismissSheet before it hides a visible sheet. The hidden-state callback passes
     * its negation, so a dismissal started there gives dismissFloatingView false.
     */
    private var dismissPending: Boolean = false

    /**
     * Lazy because requireView only works after the view exists; setupViews is the first to touch
     * it.
     */
    private val bottomSheet: ScrollableBottomSheet<ConstraintLayout> by lazy {
        ScrollableBottomSheet.from(requireView().findViewById<ConstraintLayout>(R.id.bottom_sheet)).apply {
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet2: View, slideOffset: Float) {
                }

                override fun onStateChanged(bottomSheet2: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            dismissFloatingView(!dismissPending)
                        }
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            // With skipCollapsed set, a collapse is treated as a request to close
                            // and is sent on to dismissSheet.
                            dismissSheet()
                        }
                    }
                }
            })
        }
    }

    companion object factory {
        /**
         * The item is read back under the same key in setupViews.
         */
        fun create(item: ListItem): AlternativesBottomSheet {
            return AlternativesBottomSheet().apply {
                arguments = bundleOf("extra_replaceable_item" to item)
            }
        }
    }

    /**
     * imageId may be empty when the item has no image.
     */
    private fun loadArticleImage(imageId: String) {
        val articleImage: ImageView = requireView().findViewById(R.id.img_article)
        // 2131231297: placeholder drawable shown until the image is loaded
        imageManager.load(
            imageId,
            articleImage,
            articleImage.layoutParams.width,
            articleImage.layoutParams.height,
            2131231297
        )
    }

    private fun setupViews() {
        requireView().findViewById<FrameLayout>(R.id.frame_article_image).clipToOutline = true
        requireView().findViewById<CoordinatorLayout>(R.id.coordinator).setOnClickListener {
            dismissSheet()
        }

        // Starting hidden lets the later expansion animate the sheet up from off-screen.
        bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheet.skipCollapsed = true

        hideFloatingView()
        // Posting waits until after layout, so the sheet has a measured height before it expands.
        requireView().findViewById<ConstraintLayout>(R.id.bottom_sheet).post {
            bottomSheet.state = BottomSheetBehavior.STATE_EXPANDED
        }

        // This is null when the arguments are missing; every lookup below is null-safe, so the
        // texts are then left empty.
        val replaceableProduct = arguments?.getParcelable<ListItem>("extra_replaceable_item")
        val unavailableDesc = replaceableProduct?.getUnavailableDecorator()
        requireView().findViewById<TextView>(R.id.txt_article_name).text =
            (replaceableProduct as? INamedListItem)?.itemName
        requireView().findViewById<TextView>(R.id.txt_unit_quantity).text =
            (replaceableProduct?.getDecorator(Decorator.Type.UNIT_QUANTITY) as UnitQuantityDecorator?)?.unitQuantityText

        requireView().findViewById<TextView>(R.id.txt_unavailable_explanation).text =
            markdownFormatter.format(unavailableDesc?.explanation?.longExplanation ?: "")
        requireView().findViewById<TextView>(R.id.btn_pick_alternative).apply {
            // A non-null replacements value shows the button, even if it is empty.
            visibility =
                if (unavailableDesc?.replacements == null) View.GONE else View.VISIBLE
            // The sheet closes first. The item is then replaced only if the router's host is a
            // ListItemEditView, and its callback result opens a product only while the fragment
            // still has a context.
            setOnClickListener {
                dismissSheet()
                (navigationManager.getHost() as? ListItemEditView)
                    ?.replaceItem(replaceableProduct, value = "") {
                        this@AlternativesBottomSheet.context?.let { it1 ->
                            navigationManager.openProduct(it1, it, listOf("SHOW_CATEGORY_ACTION"))
                        }
                    }
            }
        }

        // This falls back to an empty id when the item is not a NamedImageListItem or has no
        // image.
        loadArticleImage((replaceableProduct as? NamedImageListItem)?.getFirstImageId() ?: "")
    }

    private fun dismissSheet() {
        // A sheet that is already hidden would fire no further state change, so the else branch
        // dismisses directly instead of waiting for the callback.
        if (bottomSheet.state != BottomSheetBehavior.STATE_HIDDEN) {
            dismissPending = true
            requireView().findViewById<ConstraintLayout>(R.id.bottom_sheet).post {
                bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
            }
            showFloatingView()
        } else {
            dismissFloatingView(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before onViewCreated, because setupViews uses all three injected fields.
        InstanceHolder
            .getInstance()
            .injectAlternativesBottomSheet(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_alternatives_bottom_sheet

    /**
     * This always returns true, so the back press never reaches anything else.
     */
    override fun onBackPressed(): Boolean {
        dismissSheet()
        return true
    }
}
