/*
 * Shows a category listing with a vertical item list (recycler_view) and a horizontal sub-category
 * strip (rv_sub_category), driven by a CategoryViewModel. The view model is attached on resume and
 * detached on pause. While attached, it pushes data back through showItems, onCategoriesLoaded and
 * onSubCategoriesLoaded, and it asks for scrolling through scrollToCategory and
 * scrollToSubCategory. User scrolls, sub-category taps and left or right swipes on touch_listener
 * flow back to the view model. The programmaticScroll flag keeps scrolls started by code from
 * being reported back as user scrolls.
 */
package com.raltarel.android.ui.fragment.list.saleable

import adapters.CategoryAdapter
import adapters.CategoryItemAdapter
import adapters.CategoryListAdapter
import app.descriptor.ScreenDescriptor
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import category.BaseCategoryFragment
import category.CategoryViewModel
import categoryheader.CategoryHeader
import com.raltarel.android.R
import com.raltarel.android.model.link.Link
import com.raltarel.android.model.listitems.CategoryItem
import decoration.CategoryDecoration
import gesture.GestureListener
import app.instance.InstanceHolder
import storefront.StorefrontRootViewModel
import app.delivery.DisplayUtils

class CategoryFragment : BaseCategoryFragment() {
    /**
     * Called right after a category smooth scroll is started, not when it finishes.
     */
    private var scrollCompleteListener: ScrollCompleteListener? = null
    /**
     * True from the start of a non-immediate category scroll until the list next becomes idle.
     */
    private var programmaticScroll = false
    private var gestureListener: GestureListener? = null
    /**
     * Both scrollers are created in onCreate, so the scroll methods must not run before it.
     */
    private lateinit var smoothScroller: LinearSmoothScroller
    private lateinit var subCategorySmoothScroller: LinearSmoothScroller
    private var showSubCategories = true
    /**
     * Backs the sub-category strip and tracks which sub-category is highlighted.
     */
    private var categoryAdapter = CategoryAdapter()

    /**
     * Built on first access from the repositories and config manager held by InstanceHolder.
     */
    val viewModel: CategoryViewModel by lazy {
        CategoryViewModel(
            InstanceHolder.getInstance().homeRepository(),
            InstanceHolder.getInstance().placementRepository(),
            InstanceHolder.getInstance().categoryRepository(),
            InstanceHolder.getInstance().configManager()
        )
    }

    /**
     * Reports the first visible item to the view model only while the user is scrolling.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    programmaticScroll = false
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (programmaticScroll) {
                return
            }
            if (dx != 0 || dy != 0) {
                val layoutManager = recyclerView.layoutManager
                val lm = layoutManager as? LinearLayoutManager
                val position = lm?.findFirstVisibleItemPosition()
                // A position of -1 means no item is visible, so nothing is reported.
                if (position != null && position != -1) {
                    viewModel.onCategoryScrolled(position)
                }
            }
        }
    }

    override fun refresh() {
        viewModel.refresh()
    }

    fun reloadCategories() {
        viewModel.reloadCategories()
    }

    /**
     * Creates and attaches the list adapter only on the first call, then reveals the touch
     * container and hands the items to the base class.
     */
    override fun showItems(items: List<Any>, descriptor: ScreenDescriptor) {
        if (listAdapter == null) {
            val adapter = context?.let { createAdapter(it) }
            if (adapter != null) {
                setListAdapter(adapter)
            }
            attachListAdapter(adapter)
        }
        val recyclerContainer = requireView().findViewById<View>(R.id.touch_listener)
        recyclerContainer.visibility = View.VISIBLE
        super.onDataLoaded(items, descriptor)
        super.setLoading(true)
    }

    fun setScrollCompleteListener(scrollCompleteListener: ScrollCompleteListener?) {
        this.scrollCompleteListener = scrollCompleteListener
    }

    /**
     * Pushes the header fields into the view model; the padding is applied only if the view
     * already exists.
     */
    fun setCategoryArguments(
        name: String?,
        mainCategoryHeader: CategoryHeader?,
        referrer: String?,
        referrerHref: String?,
        showLogo: Boolean,
    ) {
        viewModel.setMainCategoryId(mainCategoryHeader?.id)
        viewModel.setMainCategoryName(mainCategoryHeader?.name)
        viewModel.setCategoryName(name)
        viewModel.setReferrer(referrer)
        viewModel.setReferrerHref(referrerHref)
        viewModel.setHeaderImageId(mainCategoryHeader?.headerImageId)
        viewModel.setDecorators(mainCategoryHeader?.decorators)
        viewModel.setShowLogo(showLogo)
        val recyclerView = view?.findViewById<RecyclerView>(R.id.rv_sub_category)
        recyclerView?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
    }

    fun setShowSubCategories(showSubCategories: Boolean) {
        this.showSubCategories = showSubCategories
    }

    override fun createAdapter(context: Context): CategoryListAdapter {
        val adapter = super.createAdapter(context)
        adapter.addDecoration(CategoryDecoration())
        return adapter
    }

    /**
     * Builds the category item adapter only once. Each tapped item opens its category through the
     * storefront navigator, using the item's LIST link href, which may be null.
     */
    override fun onCategoriesLoaded(items: List<Any>, descriptor: ScreenDescriptor) {
        if (listAdapter == null) {
            val adapter = CategoryItemAdapter(getImageLoader()) { item ->
                val categoryHeader = CategoryHeader(item.id, item.name, item.level, item.headerImageId, item.decorators)
                val storefrontRootViewModel = getNavigationManager().getCurrentNavigator() as? StorefrontRootViewModel
                if (storefrontRootViewModel != null) {
                    val link = item.getLink(Link.Type.LIST)
                    storefrontRootViewModel.openCategory(categoryHeader, link?.href)
                }
            }

            // setting RecyclerView.Adapter instance that is used in this fragment
            setCategoryItemAdapter(adapter)
            attachListAdapter(adapter)
        }

        super.onDataLoaded(items, descriptor)
    }

    /**
     * Brings the target near the viewport with an instant jump, then finishes with a smooth scroll
     * to the top.
     */
    override fun scrollToCategory(position: Int, immediate: Boolean) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val layoutManager = recyclerView.layoutManager
        val lm = layoutManager as? LinearLayoutManager
        if (lm != null) {
            programmaticScroll = !immediate
            val lastVisibleItemPosition = lm.findLastVisibleItemPosition()
            // For example, with last visible item 100, target 50 jumps first to 80, and target 150
            // jumps first to 130; targets inside the range 70 to 120 skip the jump.
            if (lastVisibleItemPosition - position > 30) {
                lm.scrollToPositionWithOffset(position + 30, 0)
            } else if (position - lastVisibleItemPosition > 20) {
                lm.scrollToPositionWithOffset(position - 20, 0)
            }
            smoothScroller.targetPosition = position
            val defaultRecyclerView = view?.findViewById<RecyclerView>(R.id.recycler_view)
            // Posted so the smooth scroll starts after the jump has been laid out.
            defaultRecyclerView?.post { startSmoothScroll(lm) }
        }
    }

    /**
     * Always records the target and highlights it in the strip, but skips the smooth scroll when
     * the position is -1.
     */
    override fun scrollToSubCategory(position: Int) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_sub_category)
        val layoutManager = recyclerView.layoutManager
        val lm = layoutManager as? LinearLayoutManager
        if (lm != null) {
            subCategorySmoothScroller.targetPosition = position
            if (categoryAdapter.selectedPosition != position) {
                categoryAdapter.selectedPosition = position
            }
            if (subCategorySmoothScroller.targetPosition == -1) {
                return
            }
            lm.startSmoothScroll(subCategorySmoothScroller)
        }
    }

    /**
     * Left empty so that only showItems and onCategoriesLoaded pass data on, through
     * super.onDataLoaded.
     */
    override fun onDataLoaded(items: List<Any>, descriptor: ScreenDescriptor) {
        // do nothing
    }

    override fun onBackPressed() {
        activity?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        smoothScroller = TopSmoothScroller(context)
        subCategorySmoothScroller = SubCategorySmoothScroller(context)
        // A tapped sub-category snaps to the strip's start at once and is reported to the view
        // model.
        categoryAdapter.setOnItemSelectedListener(object : CategoryAdapter.OnItemSelectedListener {
            override fun onItemSelected(position: Int) {
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_sub_category)
                val layoutManager = recyclerView.layoutManager
                val lm = layoutManager as? LinearLayoutManager
                lm?.scrollToPositionWithOffset(position, 0)
                viewModel.onSubCategorySelected(position)
            }
        })
        // Swipes are turned into view model calls; the listener is installed on touch_listener in
        // onViewCreated.
        gestureListener = object : GestureListener(requireContext()) {
            override fun onSwipeLeft() {
                viewModel.onSwipedLeft()
            }
            override fun onSwipeRight() {
                viewModel.onSwipedRight()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the recycler views registered with the gesture listener, along with the strip's
        // adapter.
        gestureListener?.views?.clear()
        requireView().findViewById<RecyclerView>(R.id.rv_sub_category).adapter = null
    }

    override fun onPause() {
        super.onPause()
        viewModel.detachView()
    }

    /**
     * The view model is attached and refreshed on every resume, matching the detach in onPause.
     */
    override fun onResume() {
        super.onResume()
        viewModel.attachView(this)
        viewModel.refresh()
    }

    /**
     * A target of -1 starts no scroll and triggers no completion callback.
     */
    private fun startSmoothScroll(layoutManager: LinearLayoutManager) {
        if (smoothScroller.targetPosition != -1) {
            layoutManager.startSmoothScroll(smoothScroller)
            scrollCompleteListener?.onScrollComplete()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The strip is a horizontal list that does not take part in nested scrolling.
        requireView().findViewById<RecyclerView>(R.id.rv_sub_category).adapter = categoryAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_sub_category).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_sub_category).isNestedScrollingEnabled = false

        val container = requireView().findViewById<View>(R.id.touch_listener)
        container.setOnTouchListener(gestureListener)
        // The main list is registered with the gesture listener and observed for user scrolls.
        gestureListener?.views?.add(requireView().findViewById<RecyclerView>(R.id.recycler_view))
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(scrollListener)
    }

    override fun onSubCategoriesLoaded(items: List<CategoryItem>) {
        categoryAdapter.setItems(items)
        val subCategories = requireView().findViewById<RecyclerView>(R.id.rv_sub_category)
        // The strip stays hidden when it is turned off or when there are no sub-categories.
        val visibility = if (showSubCategories && items.isNotEmpty()) View.VISIBLE else View.GONE
        subCategories.visibility = visibility
        // When sub-categories are turned off, the swipe listener is also removed, so swipes no
        // longer reach the view model.
        if (!showSubCategories) {
            val container = requireView().findViewById<View>(R.id.touch_listener)
            container.setOnTouchListener(null)
        }
    }

    override fun onTargetSelected(target: String) {
        // do nothing
    }

    fun clearCategories() {
        viewModel.clearCategories()
    }

    companion object {
        /**
         * Converted from dp once, in vertical 12 and horizontal 8, and applied to the strip in
         * setCategoryArguments.
         */
        private val verticalPadding = DisplayUtils.dpToPx(12)
        private val horizontalPadding = DisplayUtils.dpToPx(8)

        interface ScrollCompleteListener {
            fun onScrollComplete()
        }
    }
}
