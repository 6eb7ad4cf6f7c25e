/*
 * Shows one recipe as a two-span delegate list and keeps the toolbar, status bar and favorite
 * button in step with it. onCreate reads the "recipe_id" argument, builds a
 * RecipeDetailsViewModel, starts loading, and registers every delegate on the adapter before any
 * view exists. onViewCreated then wires the RecyclerView and observes five view-model streams:
 * list content, navigation, header state, cart results and the loaded page. A scroll listener
 * fades the toolbar and status bar between transparent and opaque through applyAlpha, and colors
 * from the recipe image tint the transparent state. ToolbarColors holds the shared colors and
 * flag.
 */
package com.raltarel.android.ui.feature.recipe

import app.descriptor.ScreenDescriptor
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.lifecycle.ViewModelProviders
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import blocks.RecipeFooterDelegate
import blocks.RecipeHeaderDelegate
import com.raltarel.android.R
import com.raltarel.android.databinding.FragmentRecipeDetailsBinding
import com.raltarel.android.ui.feature.recipe.adapter.SnappingGridLayoutManager
import com.raltarel.android.ui.widget.toolbar.ToolbarButton
import com.raltarel.android.util.viewBinding
import app.delivery.DisplayUtils
import common.TextFormatter
import common.TrackingContexts
import app.instance.InstanceHolder
import extensions.applyPadding
import extensions.getStatusBarHeight
import extensions.setColors
import extensions.setColorsAnimated
import extensions.setDarkStatusIcons
import extensions.setLightStatusIcons
import extensions.setStatusBarColor
import fragment.BaseFragment
import ei.ImageManager
import javax.inject.Inject
import gl.SectionArticleItem
import gl.CartEvent
import gl.RecipeState
import gl.NavigationEvent
import gl.NavigationEvent.OpenItem
import gl.NavigationEvent.UnavailableItemsWarning
import gl.SectionHeaderItem
import recycler.DelegateAdapter
import recycler.SpacingItemDecoration
import bh.DisplayUtils as ScreenUtils
import scroll.StickyHeaderScrollListener
import sections.RecipeDescriptionDelegate
import sections.RecipeDividerDelegate
import sections.RecipeImageDelegate
import sections.RecipeTextDelegate
import sections.RecipeTitleDelegate
import sections.SectionItemDelegate
import sections.SectionNavigator
import sections.SectionScrollDelegate
import sections.SectionView
import sections.SpanSizeLookup
import storefront.StorefrontRootViewModel
import tracking.RecipeDetailsTracker
import viewmodel.LiveDataResult
import viewmodel.ResultStatus
import viewmodel.ViewModelFactory

class RecipeDetailsFragment : BaseFragment<StorefrontRootViewModel>() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var formatter: TextFormatter

    @Inject
    lateinit var imageManager: ImageManager

    /**
     * Assigned in onCreate, so it is ready before onViewCreated observes it.
     */
    private lateinit var viewModel: RecipeDetailsViewModel
    /**
     * Read from the "recipe_id" key that createArgs writes; it is used for loading, retry,
     * tracking and save toggling.
     */
    private lateinit var recipeId: String
    /**
     * Stays null until pageForLive emits; while it is null, onFavoriteResult shows no snackbar.
     */
    private var recipe: ScreenDescriptor? = null

    private val binding by viewBinding(FragmentRecipeDetailsBinding::bind)
    /**
     * Created with the fragment and released only in onDestroy, so the registered delegates
     * outlive each view; onDestroyView detaches it from the RecyclerView.
     */
    private val adapter = DelegateAdapter<Any>(true)
    /**
     * Holds the sticky-header listener added in setupRecyclerView; it is cleared with the view.
     */
    private var stickyHeaderListener: StickyHeaderScrollListener? = null
    /**
     * Built once per fragment; it is attached to each new list in setupRecyclerView and released
     * in onDestroyView.
     */
    private val detailsTracker = RecipeDetailsTracker(
        InstanceHolder.getInstance().analyticsTracker,
        InstanceHolder.getInstance().featureProvider
    )

    override fun getLayoutId() = R.layout.fragment_recipe_details
    /**
     * Yields null when the root's current screen is not a StorefrontRootViewModel.
     */
    override fun getScreenState() = rootViewModel.currentScreen as? StorefrontRootViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come before viewModelFactory is read a few lines below.
        InstanceHolder.getInstance().inject(this)
        // A missing argument throws IllegalArgumentException with this message.
        recipeId = requireNotNull(arguments?.getString("recipe_id")) { "RECIPE_ID must not be null" }

        toolbarVisible = false
        // The view model is scoped to this fragment and loadRecipe runs on every onCreate.
        viewModel = ViewModelProviders
            .of(this, viewModelFactory)
            .get(RecipeDetailsViewModel::class.java)
            .also { it.loadRecipe(recipeId) }

        // Delegates must exist before setupRecyclerView, which looks up RecipeHeaderDelegate by
        // type and adds no sticky header if the lookup fails.
        setupItems()
    }

    override fun onDestroy() {
        adapter.release()

        super.onDestroy()
    }

    override fun onDestroyView() {
        detailsTracker.release()
        stickyHeaderListener = null
        // The adapter outlives the view, so the list's reference to it is dropped here.
        binding.recipeList.adapter = null

        // Undoes the keep-screen-on flag set at the end of onViewCreated.
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()

        // This screen may switch to light status icons, so leaving it restores the dark ones.
        activity?.setDarkStatusIcons()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model follows the view's lifecycle rather than the fragment's.
        viewLifecycleOwner.lifecycle.addObserver(viewModel)

        // Adjust toolbar padding
        val statusBarHeight = activity?.getStatusBarHeight() ?: 0

        // The toolbar sits under the status bar, so its content is pushed down by the bar's
        // height, or by 0 with no activity.
        toolbar?.applyPadding(top = statusBarHeight)

        setupRecyclerView()

        // Colors and the flag are reset for each new view; scrolledDown = true lets the first
        // downward scroll past the header fade the background in.
        ToolbarColors.apply {
            toolbarBackground = ContextCompat.getColor(view.context, R.color.white)
            titleColorDark = ContextCompat.getColor(view.context, R.color.grey_5)
            // saveColor is the status bar color at full alpha. On API 23 and up it matches the
            // white toolbar, where dark status icons are available; older versions get grey_3
            // instead.
            saveColor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                toolbarBackground
            } else {
                ContextCompat.getColor(view.context, R.color.grey_3)
            }
            titleColorLight = ContextCompat.getColor(view.context, R.color.white_transparent)
            iconColor = ContextCompat.getColor(view.context, R.color.black_transparent_lighter)
            scrolledDown = true
        }

        // Each observer is bound to the view lifecycle, so it stops when the view is destroyed.
        viewModel.cartEnabled.observe(viewLifecycleOwner) { enabled ->
            onSaveEnabledChanged(enabled)
        }

        viewModel.resources.observe(viewLifecycleOwner) { res -> onContentState(res) }
        viewModel.navigationEvents.observe(viewLifecycleOwner) { event -> onScrollRequest(view, event) }
        viewModel.recipeState.observe(viewLifecycleOwner) { recipeState -> onHeaderChanged(recipeState) }
        viewModel.cartEvents.observe(viewLifecycleOwner) { event -> onFavoriteResult(event) }
        viewModel.pageForLive.observe(viewLifecycleOwner) { page -> onRecipeLoaded(page) }

        // The screen stays awake while this view exists.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Only a header that is bound on screen is updated; a scrolled-off header is not touched here.
     */
    private fun onSaveEnabledChanged(enabled: Boolean) {
        val position = adapter.items.indexOfFirst { it is SectionHeaderItem }
        (binding.recipeList.findViewHolderForAdapterPosition(position)?.itemView as? SectionView)?.apply {
            saveEnabled = enabled
        }
    }

    /**
     * A saved result shows a snackbar linking to the favorites tab, and only when both a context
     * and a loaded page exist. Any other result just refreshes the snackbar.
     */
    private fun onFavoriteResult(result: CartEvent) {
        if (result.saved) {
            context?.let { ctx ->
                recipe?.let { page ->
                    val title = ctx.getString(R.string.Recipe_RecipeSavedSnackbar_Title_COPY)
                    val referrerArgs = bundleOf("selected_tab" to "favorites")

                    binding.snackbar.show(
                        title,
                        "my-recipes-page-root",
                        "snackbar",
                        referrerArgs,
                        page
                    )
                }
            }
        } else {
            binding.snackbar.refreshProps()
        }
    }

    /**
     * Stores the page, then hands it to the tracker and to the header delegate, which was built
     * with a null page in setupItems.
     */
    private fun onRecipeLoaded(page: ScreenDescriptor) {
        this.recipe = page

        detailsTracker.apply {
            setPage(page)
            // The tracking context carries only the recipe id; its other two fields are null.
            track(listOf(TrackingContexts.recipe(this@RecipeDetailsFragment.recipeId, null, null)))

            (this@RecipeDetailsFragment.adapter.getDelegate(RecipeHeaderDelegate.TYPE) as RecipeHeaderDelegate)
                .setPage(this@RecipeDetailsFragment.recipe)

            start()
            stop()
        }
    }

    /**
     * LOADING only shows the spinner and keeps current items. SUCCESS clears error and spinner
     * before swapping items. Any other status hides the spinner and shows an error whose retry
     * calls loadRecipe again.
     */
    private fun onContentState(res: LiveDataResult<List<Any>>) {
        when (res.status) {
            ResultStatus.SUCCESS -> {
                hideError()
                hideLoading()

                adapter.setItems(res.value)
            }
            ResultStatus.LOADING -> {
                showLoading()
            }
            else -> {
                hideLoading()
                showError()
            }
        }
    }

    /**
     * UnavailableItemsWarning scrolls to the top. OpenItem scrolls to the first article item with
     * the requested id, and does nothing if no such item is found.
     */
    private fun onScrollRequest(view: View, request: NavigationEvent) {
        if (request is UnavailableItemsWarning) {
            binding.recipeList.smoothScrollToPosition(0)
        } else if (request is OpenItem) {
            val pos = adapter.items.indexOfFirst { it is SectionArticleItem && it.article.id == request.articleId }

            if (pos == -1) {
                return
            }

            binding.recipeList.smoothScrollToPosition(pos)
        }
    }

    /**
     * Runs on every RecipeState emission and replaces the click listener each time. A null saved
     * value leaves the button icon as it was.
     */
    private fun onHeaderChanged(recipe: RecipeState) {
        binding.apply {
            toolbarView.setTitle(recipe.name)

            favoriteButton.apply {
                setOnClickListener {
                    onFavoriteClick(it)
                }

                if (recipe.saved != null)
                    applyViewEntity(createFavoriteButtonState(recipe.saved))
            }
        }
    }

    private fun onFavoriteClick(view: View) {
        // The result comes back through cartEvents and recipeState, not from this call.
        viewModel.toggleSave(recipeId)
    }

    private fun setupItems() {
        adapter.apply {
            addDelegate(
                RecipeHeaderDelegate(
                    recipe = recipe
                )
            )

            addDelegate(
                SectionItemDelegate(
                    object : SectionView.OnSectionClickListener {
                        override fun onSectionClick(sectionId: String) {
                            // A tap on a section adds the whole section to the cart through the
                            // view model.
                            viewModel.addSectionToCart(sectionId)
                        }
                    }
                )
            )

            // Generic delegates
            addDelegate(RecipeDividerDelegate())
            addDelegate(RecipeFooterDelegate())

            addDelegate(SectionScrollDelegate(object : SectionNavigator.Listener {
                override fun onScrollToSection(sectionId: String) {
                    // Finds the header for the section id; an unknown id gives -1 and no scroll.
                    val position = adapter.items.indexOfFirst { it is SectionHeaderItem && it.sectionId == sectionId }

                    if (position == -1) {
                        return
                    }

                    // The offset is screen width plus status bar height. For example, a 1080 px
                    // wide screen with a 63 px status bar places the header 1143 px below the
                    // list's top.
                    val offset = ScreenUtils.getScreenWidth(activity) + (activity?.getStatusBarHeight() ?: 0)
                    // The scroll is skipped when the layout manager is not a LinearLayoutManager.
                    val layoutManager = binding.recipeList.layoutManager as? LinearLayoutManager

                    layoutManager?.scrollToPositionWithOffset(position, offset)
                }
            }))

            addDelegate(RecipeTextDelegate(formatter))

            addDelegate(
                RecipeImageDelegate(
                    imageManager,
                    object : ImageManager.Callback<Bitmap> {
                        // Only a non-null bitmap drives the toolbar tint through applyBitmap.
                        override fun onSuccess(result: Bitmap?) {
                            if (result != null)
                                applyBitmap(result)
                        }

                        override fun onError(e: Exception) {

                        }
                    }
                )
            )

            addDelegate(RecipeTitleDelegate())
            addDelegate(RecipeDescriptionDelegate(formatter))
        }
    }

    // -- [UI] --------------------------------------------------------------------------------------------------------

    private fun showLoading() {
        binding.genericLoading.apply {
            root.visibility = View.VISIBLE
        }
    }

    private fun hideLoading() {
        binding.genericLoading.apply {
            root.visibility = View.GONE
        }
    }

    /**
     * The grid has two spans, and SpanSizeLookup asks the adapter how wide each item is.
     */
    private fun setupRecyclerView() = binding.recipeList.apply {
        adapter = this@RecipeDetailsFragment.adapter
        val gridLayoutManager = SnappingGridLayoutManager(context, 2).apply {
            spanSizeLookup = SpanSizeLookup(this, this@RecipeDetailsFragment.adapter)
        }
        layoutManager = gridLayoutManager
        addItemDecoration(
            SpacingItemDecoration(
                resources.getDimensionPixelSize(
                    R.dimen.list_item_tile_margin
                )
            )
        )
        // Adds the companion's 2 dp, converted to pixels, above and below the list.
        setPadding(0, padding, 0, padding)

        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Position 0 is the header card; it is null once it is no longer laid out.
                val topCard = findViewHolderForAdapterPosition(0)?.itemView

                if (topCard != null) {
                    // Fades in once, when scrolling down moves the card's bottom to or above the
                    // toolbar's bottom. For example, toolbar bottom 200 and card bottom 190 with
                    // dy 12 animates alpha 0→1 over 300 ms. Clearing scrolledDown stops the fade
                    // from restarting on the next scroll event.
                    if (dy > 0 && topCard.bottom <= toolbar?.bottom ?: 0 && ToolbarColors.scrolledDown) {
                        // Show background
                        val backgroundAnimator = ValueAnimator.ofFloat(0F, 1F)

                        backgroundAnimator.apply {
                            duration = 300
                            addUpdateListener {
                                this@RecipeDetailsFragment.applyAlpha(animatedValue as Float)
                            }
                            start()
                        }

                        ToolbarColors.scrolledDown = false
                    }
                    // This is the mirror case: scrolling up until the card's bottom reaches the
                    // toolbar again fades alpha 1→0 and sets the flag back.
                    if (dy < 0 &&
                        topCard.bottom >= toolbar?.bottom ?: 0 &&
                        !ToolbarColors.scrolledDown
                    ) {
                        // Hide background

                        val backgroundAnimator = ValueAnimator.ofFloat(1F, 0F)

                        backgroundAnimator.apply {
                            duration = 300
                            addUpdateListener {
                                this@RecipeDetailsFragment.applyAlpha(animatedValue as Float)
                            }
                            start()
                        }

                        ToolbarColors.scrolledDown = true
                    }
                } else {
                    // Header card is gone: dark status icons, full toolbar background
                    activity?.setDarkStatusIcons()
                    // With the header card gone, the toolbar is shown fully opaque right away,
                    // without animation.
                    applyAlpha(1F)
                    ToolbarColors.scrolledDown = false
                }

                // While item 1's bottom is still at or below the toolbar's bottom the title uses
                // the light color; otherwise, including when the item is not laid out, it turns
                // dark.
                val firstListItem = findViewHolderForAdapterPosition(1)?.itemView

                if (firstListItem != null && firstListItem.bottom >= toolbar?.bottom ?: 0) {
                    toolbar?.setTitleTextColor(ToolbarColors.titleColorLight)
                } else {
                    toolbar?.setTitleTextColor(ToolbarColors.titleColorDark)
                }
            }
        })

        // The tracker watches this list through the same layout manager and adapter.
        detailsTracker.attach(this, gridLayoutManager, this@RecipeDetailsFragment.adapter)

        // The sticky-header listener is added only when the header delegate was registered.
        val delegate = this@RecipeDetailsFragment.adapter.getDelegate(RecipeHeaderDelegate.TYPE) as? RecipeHeaderDelegate

        if (delegate != null) {
            StickyHeaderScrollListener(gridLayoutManager, delegate).also {
                addOnScrollListener(it)
                stickyHeaderListener = it
            }
        }
    }

    // The error stub, or the error layout once the stub has been inflated
    private val errorView: View?
        get() = view?.findViewById<View>(R.id.recipes_generic_error_stub)
            ?: view?.findViewById<View>(R.id.recipes_generic_error)

    private fun hideError() {
        hideErrorView(errorView)
    }

    private fun showError() {
        // The retry action reloads the same recipe id.
        showErrorView({ viewModel.loadRecipe(recipeId) }, errorView)
    }

    // -- [Helper] ----------------------------------------------------------------------------------------------------

    /**
     * Picks toolbar and status bar colors from the palette of the bitmap.
     */
    private fun applyBitmap(bitmap: Bitmap) {
        // Without a toolbar or a ToolbarButton child, no tint is applied.
        val toolbar = toolbar ?: return
        val toolbarButton = toolbar.children.filterIsInstance<ToolbarButton>().firstOrNull() ?: return
        // The sampled region is a square whose side is the button width, or the screen width
        // before the button is measured. A 144 px button samples 0,0 to 144,144 of the bitmap.
        val width = if (toolbarButton.width == 0) {
            ScreenUtils.getScreenWidth(activity)
        } else {
            toolbarButton.width
        }

        // Palette generates asynchronously, and the listener receives the result.
        Palette.from(bitmap)
            .setRegion(0, 0, width, width)
            .generate { palette ->
                applyToolbarBitmap(palette)
            }
    }

    /**
     * The dominant color of the sampled region, or white when there is none, sets the tint.
     * Luminance 0.5 or more gives a grey_5 title with dark status icons; anything lower gives a
     * white title with light icons.
     */
    private fun applyToolbarBitmap(palette: Palette?) {
        val bitmapColor = palette ?: return

        val rootView = view ?: return
        val context = rootView.context ?: return

        val luminance = ColorUtils.calculateLuminance(
            bitmapColor.getDominantColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
        )

        ToolbarColors.apply {
            if (luminance >= 0.5) {
                toolbar?.setColors(
                    R.color.white_transparent,
                    R.color.grey_5
                )
                activity?.setDarkStatusIcons()
                // lightColor is the title color that applyAlpha uses at alpha 0.
                lightColor = ContextCompat.getColor(context, R.color.grey_5)
            } else {
                toolbar?.setColors(
                    R.color.white_transparent,
                    R.color.white
                )
                activity?.setLightStatusIcons()
                lightColor = ContextCompat.getColor(context, R.color.white)
            }
        }

        // The transparent state is redrawn with the new colors, whatever the scroll position and
        // flag.
        applyAlpha(0F)
    }

    /**
     * A filled heart marks a saved recipe; both states share the circular ripple background.
     */
    private fun createFavoriteButtonState(favorite: Boolean): ToolbarButton.ViewEntity {
        return ToolbarButton.ViewEntity(
            if (favorite) R.drawable.ic_heart_filled else R.drawable.ic_heart,
            R.drawable.btn_circular_normal_ripple
        )
    }

    /**
     * alpha 0 gives titleColorLight and lightColor for the first two toolbar colors and iconColor
     * for the status bar. alpha 1 gives toolbarBackground, titleColorDark and saveColor. At 0.5
     * each is an even blend.
     */
    private fun applyAlpha(alpha: Float) {
        toolbar?.setColorsAnimated(
            ColorUtils.blendARGB(ToolbarColors.titleColorLight, ToolbarColors.toolbarBackground, alpha),
            ColorUtils.blendARGB(ToolbarColors.lightColor, ToolbarColors.titleColorDark, alpha),
            ToolbarColors.titleColorLight
        )

        val statusBarColor = ColorUtils.blendARGB(ToolbarColors.iconColor, ToolbarColors.saveColor, alpha)

        activity?.setStatusBarColor(statusBarColor)
    }

    // Colors shared by the toolbar, the status bar and the scroll listener
    private object ToolbarColors {
        /**
         * Opaque toolbar color; it is white once onViewCreated has run.
         */
        var toolbarBackground = 0
        /**
         * Transparent toolbar color at alpha 0; it is also the title color while item 1 is below
         * the toolbar.
         */
        var titleColorLight = 0
        var titleColorDark = 0
        /**
         * Status bar color at alpha 0.
         */
        var iconColor = 0
        /**
         * Set only by applyToolbarBitmap, so it keeps its earlier value until a palette arrives.
         */
        var lightColor = 0
        var saveColor = 0

        /**
         * This is a Kotlin object, so the flag and colors below are shared by every instance of
         * this fragment in the process. onViewCreated resets the flag to true for each new view.
         */
        var scrolledDown = true
    }

    companion object {
        /**
         * Computed once per process and used for the list's top and bottom padding.
         */
        private val padding = DisplayUtils.dpToPx(2)

        /**
         * Writes the id under the key that onCreate requires.
         */
        fun createArgs(recipeId: String): Bundle {
            return bundleOf("recipe_id" to recipeId)
        }
    }
}
