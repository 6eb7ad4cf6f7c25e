package com.raltarel.android.ui.activity.sublist

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.children
import androidx.palette.graphics.Palette
import bh.DisplayUtils
import categoryheader.CategoryHeader
import ck.SublistContract
import ck.SublistPresenter
import com.raltarel.android.R
import com.raltarel.android.ui.fragment.list.saleable.CategoryFragment
import app.instance.InstanceHolder
import ei.ImageManager
import javax.inject.Inject
import storefront.StorefrontRootViewModel
import ol.BaseFragment
import vm.BackPressDispatcher
import zh.FragmentUtils
import zh.StatusBarUtils
import zh.ViewInflater
import zh.ViewPaddingUtils

/**
 * SublistFragment contains the [CategoryFragment].
 * It is responsible for setting the visual of the header of a category page.
 */
class SublistFragment : BaseFragment<StorefrontRootViewModel>(), SublistContract,
    BackPressDispatcher.BackPressedListener {

    /**
     * Created lazily on first access, which is the attach in onResume.
     */
    val presenter: SublistPresenter by lazy {
        SublistPresenter(InstanceHolder.getInstance().sublistDataSource())
    }

    @Inject
    lateinit var imageManager: ImageManager

    private var animation: Animation? = null

    /**
     * [hasParentCategory] checks if there was a parent category given to this fragment by checking
     * if a [CategoryHeader] object was passed to this fragment instance with a non-blank image url.
     */
    private val hasParentCategory: Boolean
        get() = !parentCategory?.imageUrl.isNullOrBlank()

    /*
     * Values used by this fragment.
     */
    private var motionState: Int? = null
    private var parentCategory: CategoryHeader? = null
    private var promotionId: String? = null

    private val isPresenterFlagSet: Boolean
        get() = findSublistPresenter()?.isFlagSet() ?: false

    override fun findSublistPresenter(): StorefrontRootViewModel? {
        return basePresenter().rootViewModel() as? StorefrontRootViewModel
    }

    override fun getLayoutId(): Int = R.layout.fragment_sublist

    override fun getStatusBarColor(): Int? {
        // The status bar tint applies only under a parent header, and null is returned otherwise.
        return if (hasParentCategory) R.color.black_transparent_lighter else null
    }

    override fun hasTransparentStatusBar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().inject(this)

        arguments?.let { arguments ->
            readArguments(arguments)
        }
    }

    /**
     * [configureCategoryFragment] is used to ensure that the correct category details are passed to
     * the [CategoryFragment].
     */
    private fun configureCategoryFragment(categoryFragment: CategoryFragment, arguments: Bundle) {
        var childCategoryId: String? = null
        if (arguments.getString(EXTRA_CHILD_CATEGORY_ID) != null) {
            childCategoryId = arguments.getString(EXTRA_CHILD_CATEGORY_ID)
            // The id is removed once it is read, so later calls with the same bundle pass null.
            // The child category is then preselected only once, not again on view recreation or on
            // new arguments.
            arguments.remove(EXTRA_CHILD_CATEGORY_ID)
        }

        categoryFragment.setCategoryArguments(
            arguments.getString(EXTRA_URL),
            parentCategory,
            promotionId,
            childCategoryId,
            isPresenterFlagSet
        )

        // Defaults to true when the argument is missing.
        categoryFragment.setShowSubCategories(arguments.getBoolean(EXTRA_SHOW_CATEGORY_SELECTOR, true))
    }

    private fun readArguments(arguments: Bundle) {
        parentCategory = arguments.getParcelable(EXTRA_PARENT_CATEGORY_DETAILS)
        promotionId = arguments.getString(EXTRA_PROMOTION_ID)

        // Return to parent is enabled only when there is no parent image, which is the inverse of
        // hasParentCategory.
        onReturnToParentEnabled(enabled = parentCategory?.imageUrl.isNullOrBlank())
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        animation = super.onCreateAnimation(transit, enter, nextAnim)

        // When the superclass supplies no animation, nextAnim is loaded directly, and a value of 0
        // means no animation.
        if (animation == null && nextAnim != 0) {
            animation = AnimationUtils.loadAnimation(activity, nextAnim)
        }

        if (enter) {
            animation?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation?) {
                    if (animation != null) {
                        animation.setAnimationListener(null)
                    }

                    // The animation can end after the fragment was removed, so the child fragment
                    // manager is queried only while the fragment is attached.
                    if (!isAdded) return

                    val space: CategoryFragment? =
                        FragmentUtils.findFragment(childFragmentManager, R.id.content_body) as CategoryFragment?

                    space?.reloadCategories()
                }

                override fun onAnimationRepeat(animation: Animation?) {}

                // Categories are cleared when the enter animation starts and reloaded when it
                // ends.
                override fun onAnimationStart(animation: Animation?) {
                    val space: CategoryFragment? =
                        FragmentUtils.findFragment(childFragmentManager, R.id.content_body) as CategoryFragment?

                    if (null != space) {
                        space.clearCategories()
                    }
                }
            })
        }

        return animation
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return super.onCreateView(
            inflater,
            container,
            savedInstanceState
        ).apply {
            if (hasParentCategory) {
                // Move content below status bar (only when there is a parent).
                val statusBarHeight =
                    if (null == activity) {
                        // Without an activity the toolbar gets zero top padding.
                        0
                    } else {
                        requireActivity().let { activity -> StatusBarUtils.getStatusBarHeight(activity) }
                    }

                ViewPaddingUtils.setPadding(findViewById<Toolbar>(R.id.toolbar), top = statusBarHeight)
            }
        }
    }

    override fun onDestroyView() {
        // Store current motion layout state to persist when restoring fragment.
        motionState = requireView().findViewById<MotionLayout>(R.id.motion_layout).currentState

        super.onDestroyView()

        // Removing the listener keeps a late animation end from running after the view is
        // destroyed.
        animation?.setAnimationListener(null)

        /*
         * Register listener which will cancel the image request once the image view is detached
         * from its window in the motion layout.
         */
        requireView().findViewById<ImageView>(R.id.img_tasty_header)
            .addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) {
                    // Intentionally empty.
                }

                // Cancel the image request for the image view.
                override fun onViewDetachedFromWindow(view: View) = imageManager.cancel(view as ImageView)
            })
    }

    override fun onPause() {
        super.onPause()
        // Detached on pause and attached on resume, so the presenter holds this fragment only
        // while it is resumed.
        presenter.detach()

        // Make sure to change the status bar icons to dark once the motion layout is left.
        if (hasParentCategory) {
            // A tasty header may have switched to light icons, so dark ones are restored on
            // leaving.
            activity?.let { activity -> StatusBarUtils.setDarkStatusIcons(activity) }
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.attach(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /*
         * If a motion state has been stored from before the fragement was destroyed, restore it here.
         */
        motionState?.let { state ->
            if (state == R.id.end) {
                // Only the end state is restored, and any other stored state leaves the layout at
                // its initial progress.
                requireView().findViewById<MotionLayout>(R.id.motion_layout).setProgress(1f)
            }
        }

        // Without a CategoryFragment in content_body, or without arguments, the rest of the setup
        // is skipped: toolbar colors, header mode and floating view removal.
        val space: CategoryFragment? = FragmentUtils.findFragment(
            childFragmentManager,
            R.id.content_body
        ) as CategoryFragment?
        if (null == space) return

        val arguments = arguments ?: return
        configureCategoryFragment(space, arguments)

        /*
         * Ensure that the motion layout goes to its end state once the scrolling of
         * the category page has completed.
         */
        space.setScrollCompleteListener(object : CategoryFragment.Companion.ScrollCompleteListener {
            override fun onScrollComplete() {
                this@SublistFragment.view?.findViewById<MotionLayout?>(R.id.motion_layout)?.transitionToEnd()
            }
        })

        // Initialize toolbar colors.
        ToolbarColors.iconColor = ContextCompat.getColor(view.context, R.color.white)
        // These must be assigned before setupTastyHeader below, because it and its transition
        // callbacks read them through onTransitionProgress.
        ToolbarColors.headerColor = ContextCompat.getColor(view.context, R.color.grey_5)
        // Below API 23 (M) the end status background is grey_3 instead of white.
        ToolbarColors.statusBackgroundEnd =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ToolbarColors.iconColor
            } else {
                ContextCompat.getColor(view.context, R.color.grey_3)
            }
        ToolbarColors.titleColor = ContextCompat.getColor(view.context, R.color.white_transparent)
        ToolbarColors.statusBackgroundStart = ContextCompat.getColor(view.context, R.color.black_transparent_lighter)

        // A parent image takes precedence over the presenter flag when choosing the header mode.
        if (hasParentCategory) {
            // Setup a tasty header
            setupTastyHeader()
        } else if (isPresenterFlagSet) {
            // Don't display any toolbar.
            requireView().findViewById<MotionLayout>(R.id.motion_layout).setTransition(
                R.id.no_toolbar_set,
                R.id.no_toolbar_set
            )
        } else {
            // Don't display a tasty header.
            requireView().findViewById<MotionLayout>(R.id.motion_layout).setTransition(
                R.id.no_tasty_header_set,
                R.id.no_tasty_header_set
            )
        }

        val localArguments = getArguments()
        // Missing arguments mean the floating views are kept.
        val removeFloatingViews = localArguments != null && localArguments.getBoolean(
            EXTRA_REMOVE_FLOATING_VIEWS,
            false
        )
        if (removeFloatingViews) {
            val fl = floatingViewsController
            fl?.hideAll()

            // Removed once applied, so floating views are hidden only on the first view creation
            // from this bundle.
            val localArguments = getArguments()
            localArguments?.remove(EXTRA_REMOVE_FLOATING_VIEWS)
        }
    }

    override fun onBackPressed() {
        dismissChildFragments()
    }

    override fun onReturnToParent() {
        dismissChildFragments()
    }

    override fun onNewArguments(arguments: Bundle) {
        // Store the new arguments.
        this.arguments = arguments
        readArguments(arguments)

        val space: CategoryFragment? =
            FragmentUtils.findFragment(childFragmentManager, R.id.content_body) as CategoryFragment?
        if (null == space) return

        // Configure the new arguments for the category fragment to use.
        configureCategoryFragment(categoryFragment = space, arguments = arguments)

        // Refresh the behaviour of showing categories or sublists based on the new arguments.
        space.refresh()
    }

    /**
     * Applies the toolbar and status bar styling for a light header while the motion layout is laid out.
     */
    private fun resetToolbarForLightHeader() {
        val motionLayout = view?.findViewById<MotionLayout?>(R.id.motion_layout)
        // A missing motion layout counts as laid out, so the styling is still applied.
        if (motionLayout?.let { layout -> ViewInflater.isLaidOut(layout) } ?: true) {
            toolbar?.let { toolbar ->
                ViewPaddingUtils.setToolbarColors(toolbar, R.color.white_transparent, R.color.white)
            }
            activity?.let { activity -> StatusBarUtils.setLightStatusIcons(activity) }
            toolbar?.setTitleTextColor(ToolbarColors.titleColor)
        }
    }

    /**
     * Convenience function for setting up the header layout nicely and configuring the toolbar.
     */
    private fun setupTastyHeader() {
        resetToolbarForLightHeader()

        requireView().findViewById<TextView>(R.id.header_title).text = parentCategory?.title

        // Consume all touch events on the header image.
        requireView().findViewById<ImageView>(R.id.img_tasty_header).setOnTouchListener { _, _ -> true }

        // Consume all touch events on the overlay.
        requireView().findViewById<View>(R.id.header_overlay).setOnTouchListener { _, _ -> true }

        // Layout params may hold the negative MATCH_PARENT or WRAP_CONTENT constants rather than
        // pixel sizes.
        parentCategory?.imageUrl?.let { imageUrl: String ->
            val width = requireView().findViewById<ImageView>(R.id.img_tasty_header).layoutParams.width
            val height = requireView().findViewById<ImageView>(R.id.img_tasty_header).layoutParams.height

            imageManager.load(
                imageUrl, requireView().findViewById<ImageView>(R.id.img_tasty_header),
                width, height, callback = object : ImageManager.Callback<Bitmap> {
                    // On failure the toolbar keeps the light-header colors set by
                    // resetToolbarForLightHeader.
                    override fun onError(e: Exception) {
                        // Intentionally empty.
                    }

                    override fun onSuccess(resource: Bitmap?) {
                        resource?.let { bitmap ->
                            onHeaderBitmapLoaded(bitmap)
                        }
                    }
                }
            )
        }

        requireView().findViewById<MotionLayout>(R.id.motion_layout).setTransitionListener(object : MotionLayout.TransitionListener {
            // Computed once per listener, on the first completed transition. A statusColor
            // assigned afterwards by a later palette does not change it.
            private var statusLuminance: Double? = null

            override fun onTransitionStarted(p0: MotionLayout?, p1: Int, p2: Int) {
                // Intentionally empty.
            }

            override fun onTransitionTrigger(p0: MotionLayout?, p1: Int, p2: Boolean, p3: Float) {
                // Intentionally empty.
            }

            override fun onTransitionChange(motionLayout: MotionLayout, startId: Int, endId: Int, progress: Float) {
                onTransitionProgress(progress = progress)
            }

            override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
                // Cache the status bar luminance for later.
                if (null == statusLuminance) {
                    statusLuminance = ColorUtils.calculateLuminance(ToolbarColors.statusColor)
                }

                when (currentId) {
                    R.id.start -> {
                        /*
                         * Change the status bar icons back to their original state.
                         */
                        if ((statusLuminance ?: 0.0) < 0.5) {
                            activity?.let { activity -> StatusBarUtils.setDarkStatusIcons(activity) }
                        } else {
                            activity?.let { activity -> StatusBarUtils.setLightStatusIcons(activity) }
                        }

                        // Reset toolbar color and related values to their default state.
                        onTransitionProgress(progress = 0f)
                    }
                    R.id.end -> {
                        // Update toolbar for use with a dark header.
                        activity?.let { activity -> StatusBarUtils.setDarkStatusIcons(activity) }
                        onTransitionProgress(progress = 1f)
                    }
                }
            }
        })
    }

    private fun dismissChildFragments() {
        val childFragmentsDismissed = childFragmentManager.popBackStackImmediate()
        // When childFragmentsDismissed is true, the back press ends here. Otherwise the base
        // presenter handles it, which is skipped when there is no context.
        if (childFragmentsDismissed) return

        context?.let { context -> basePresenter().handleBack(context) }
    }

    /**
     * When the header image has been retrieved, extract the relevant color information from it and store
     * it in the object containing all relevant colors. Then call a function which uses these to
     * configure the toolbar to the correct values.
     */
    private fun onHeaderBitmapLoaded(bitmap: Bitmap) {
        toolbar?.children?.firstOrNull()?.let { header: View ->
            val widthRequest = if (header.width == 0) {
                DisplayUtils.getScreenWidth(activity)
            } else {
                header.width
            }

            Palette.from(bitmap)
                .setRegion(0, 0, widthRequest, widthRequest)
                .generate { palette -> updateToolbarFromPalette(palette = palette) }
        }
    }

    /**
     * Configure the toolbar based on the colors of a Palette.
     */
    private fun updateToolbarFromPalette(palette: Palette?) {
        if (palette == null) return
        // The palette arrives in a callback, possibly after the view is gone, and then nothing is
        // updated.
        val v = view ?: return
        val context = v.context

        val ml = v.findViewById<MotionLayout?>(R.id.motion_layout)
        val isMotionLayoutLaidOut = ml?.let { layout -> ViewInflater.isLaidOut(layout) } ?: true

        val luminance = ColorUtils.calculateLuminance(
            palette.getDominantColor(ContextCompat.getColor(context, R.color.white))
        )
        // Bright images (luminance 0.6 or more) get a grey_5 foreground and dark status icons, and
        // darker ones get white and light icons. For example, 0.7 gives grey_5 and 0.4 gives
        // white.
        if (luminance >= 0.6) {
            if (isMotionLayoutLaidOut) {
                toolbar?.let { toolbar ->
                    ViewPaddingUtils.setToolbarColors(toolbar, R.color.white_transparent, R.color.grey_5)
                }
                activity?.let { activity -> StatusBarUtils.setDarkStatusIcons(activity) }
            }

            // statusColor is stored even when the motion layout is not laid out yet, so later
            // transition blending still uses it.
            ToolbarColors.statusColor = ContextCompat.getColor(context, R.color.grey_5)
        } else {
            if (isMotionLayoutLaidOut) {
                toolbar?.let { toolbar ->
                    ViewPaddingUtils.setToolbarColors(toolbar, R.color.white_transparent, R.color.white)
                }
                activity?.let { activity -> StatusBarUtils.setLightStatusIcons(activity) }
            }

            ToolbarColors.statusColor = ContextCompat.getColor(context, R.color.white)
        }

        // Set the minimized title's color
        if (isMotionLayoutLaidOut) {
            toolbar?.setTitleTextColor(ToolbarColors.titleColor)
        }
    }

    /**
     * Blend toolbar colors based on how far the MotionLayout has progressed.
     */
    private fun onTransitionProgress(progress: Float) {
        // blendARGB returns the first color at progress 0, the second at 1, and the channel-wise
        // midpoint at 0.5.
        val toolbarColor =
            ColorUtils.blendARGB(ToolbarColors.statusColor, ToolbarColors.headerColor, progress)

        // Update toolbar color and back button color.
        toolbar?.let { toolbar ->
            ViewPaddingUtils.setToolbarStyle(
                toolbar, ColorUtils.blendARGB(ToolbarColors.titleColor, ToolbarColors.iconColor, progress),
                toolbarColor, toolbarColor
            )
        }

        // Update title color
        toolbar?.setTitleTextColor(
            ColorUtils.blendARGB(ToolbarColors.titleColor, ToolbarColors.headerColor, progress)
        )

        // Update status bar color
        activity?.let { activity ->
            StatusBarUtils.setStatusBarColor(
                activity = activity,
                color = ColorUtils.blendARGB(
                    ToolbarColors.statusBackgroundStart,
                    ToolbarColors.statusBackgroundEnd,
                    progress
                )
            )
        }
    }

    /**
     * Object containing the various colors which are set for the toolbar.
     */
    private object ToolbarColors {
        /**
         * All colors start at 0 (fully transparent) and are shared by every instance of this
         * fragment. statusColor is assigned only in updateToolbarFromPalette, so it stays 0 until
         * a header image has produced a palette.
         */
        var titleColor: Int = 0
        var statusBackgroundStart: Int = 0
        var statusBackgroundEnd: Int = 0
        var statusColor: Int = 0
        var iconColor: Int = 0
        var headerColor: Int = 0
    }

    companion object {

        /*
         * Intent extras
         */
        const val EXTRA_REMOVE_FLOATING_VIEWS = "extra_remove_floating_views"
        private const val EXTRA_CHILD_CATEGORY_ID = "extra_child_category_id"
        private const val EXTRA_PARENT_CATEGORY_DETAILS = "extra_parent_category_details"
        private const val EXTRA_PROMOTION_ID = "extra_promotion_id"
        private const val EXTRA_SHOW_CATEGORY_SELECTOR = "extra_show_category_selector"
        private const val EXTRA_URL = "extra_url"

        fun buildArguments(
            parentCategoryDetails: CategoryHeader? = null,
            selectedChildCategoryId: String? = null,
            url: String? = null,
            promotionId: String? = null,
            showSublists: Boolean = true,
            removeFloatingViews: Boolean = false
        ): Bundle {
            val arguments = Bundle()

            // Omitted when null, so readArguments gets null and hasParentCategory is false.
            if (null != parentCategoryDetails) {
                arguments.putParcelable(EXTRA_PARENT_CATEGORY_DETAILS, parentCategoryDetails)
            }

            // Stored even when null, in which case the key reads back as null.
            arguments.putString(EXTRA_URL, url)

            // Empty promotion and child category ids are not stored, so they read back as null
            // just like missing ones.
            promotionId?.takeIf { promoCode -> promoCode.isNotEmpty() }?.let { promoCode ->
                arguments.putString(EXTRA_PROMOTION_ID, promoCode)
            }

            selectedChildCategoryId?.takeIf { id -> id.isNotEmpty() }?.let { id ->
                arguments.putString(EXTRA_CHILD_CATEGORY_ID, id)
            }

            // Both flags are always written, so the defaults read in configureCategoryFragment and
            // onViewCreated apply only to bundles built elsewhere.
            arguments.putBoolean(EXTRA_SHOW_CATEGORY_SELECTOR, showSublists)
            arguments.putBoolean(EXTRA_REMOVE_FLOATING_VIEWS, removeFloatingViews)

            return arguments
        }
    }
}
