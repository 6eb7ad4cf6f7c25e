/*
 * Shows one user-defined bundle category as a list loaded by a view model from the category id in
 * the fragment arguments. onCreate injects dependencies, starts the load and builds the adapter.
 * onViewCreated then observes the item results, switching between list and empty state, and
 * observes the screen descriptor through DescriptorObserver. Visibility changes reach the view
 * model as onVisible or onHidden, and onVisible is sent only when analytics are enabled. Item
 * clicks and the empty-state action go to a listener found on the parent fragment or the host
 * activity.
 */
package com.raltarel.android.ui.feature.storefront.userdefinedbundle

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R
import app.descriptor.ScreenDescriptor
import app.instance.InstanceHolder
import com.raltarel.android.model.listitems.CategoryItem
import com.raltarel.android.ui.adapter.listener.ItemClickListener
import com.raltarel.android.ui.adapter.listener.ProductListener
import com.raltarel.android.ui.feature.userdefinedbundles.UserDefinedBundlesListener
import com.raltarel.android.ui.fragment.list.saleable.AbstractCategoryFragment
import viewmodel.ViewModelFactory
import javax.inject.Inject

class UserDefinedBundleFragment : AbstractCategoryFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private lateinit var userDefinedBundleViewModel: UserDefinedBundleViewModel
    private var categoryId: String? = null
    private var parentListener: UserDefinedBundlesListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before ViewModelProviders below, because viewModelFactory is
        // lateinit and is only set here.
        InstanceHolder.getInstance().injectUserDefinedBundleFragment(this)

        arguments?.let {
            categoryId = it.getString(EXTRA_CATEGORY_ID)
            isAnalyticsEnabled = it.getBoolean(EXTRA_TRACKING_ENABLED)
        }

        userDefinedBundleViewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(UserDefinedBundleViewModel::class.java)
        // A missing category id fails fast here, so later calls can rely on categoryId being set.
        categoryId?.let {
            userDefinedBundleViewModel.loadCategory(it)
        } ?: throw Exception("Category id is null")

        // The listeners capture parentListener. This works because onAttach runs before onCreate
        // and has already resolved it. With no context, adapter stays null.
        adapter = context?.let {
            createAdapter(it)?.apply {
                addListener(ItemClickListener(parentListener))
                addListener(ProductListener(parentListener))
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment takes precedence over the activity. If neither implements the
        // interface, clicks and the empty-state action are dropped.
        parentListener = (parentFragment as? UserDefinedBundlesListener)
            ?: (activity as? UserDefinedBundlesListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideLoadingState()
        userDefinedBundleViewModel.items.observe(viewLifecycleOwner, Observer {
            // A null value counts as not empty and keeps the list visible. Only a non-null empty
            // list swaps in the empty-state scroll view and hides the list and sticky header.
            val isEmptyListHeaderVisible = it.value != null && it.value.isEmpty()
            requireView().findViewById<ScrollView>(R.id.scroll_empty_state).visibility =
                if (isEmptyListHeaderVisible) View.VISIBLE else View.GONE
            requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility =
                if (isEmptyListHeaderVisible) View.GONE else View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.sticky).visibility =
                if (isEmptyListHeaderVisible) View.GONE else View.VISIBLE
            hideLoadingState()
            if (it.isSuccess) {
                adapter?.replaceItems(it.value)
            } else {
                showError()
            }
        })

        // The observer is bound to the view lifecycle, so it stops with the view rather than with
        // the fragment.
        userDefinedBundleViewModel.descriptor.observe(viewLifecycleOwner, DescriptorObserver(this))

        requireView().findViewById<TextView>(R.id.empty_state_action).setOnClickListener {
            parentListener?.onEmptyStateAction()
        }
    }

    fun updateScrollState(isVisible: Boolean) {
        val layoutManager =
            view?.findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager as? LinearLayoutManager
        // Elvis binds tighter than the comparison, so a missing layout manager gives 0 and counts
        // as top. Position -1 or 0 gives true, and position 3 gives false.
        val isAtTop = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: 0 <= 0

        if (isVisible) {
            itemDecorations?.let {
                for (itemDecoration in it) {
                    itemDecoration.setScrolledToTop(isAtTop)
                }
            }
        }
        // Visibility is forwarded only while resumed, so callers before onResume skip the
        // view-model notification.
        if (isResumed) {
            onVisibilityChanged(isVisible)
        }
    }

    /**
     * These base-class callbacks stay empty, because items and the descriptor arrive through the
     * view model's LiveData.
     */
    override fun onItemSelected(position: Int) {
    }

    override fun onItemsUpdated(items: List<Any>, descriptor: ScreenDescriptor) {
    }

    override fun onItemsLoaded(items: List<Any>, descriptor: ScreenDescriptor) {
    }

    override fun onCategoryItemsLoaded(items: MutableList<CategoryItem>) {
    }

    override fun onLoadingChanged(loading: Int, showList: Boolean) {
    }

    override fun onTargetSelected(target: String) {
    }

    override fun onHidden() {
    }

    override fun reloadCategory() {
        categoryId?.let {
            // The second argument requests a reload even though this category was already loaded
            // in onCreate.
            userDefinedBundleViewModel.loadCategory(it, true)
        }
    }

    override fun onVisibilityChanged(isVisibleToUser: Boolean) {
        super.onVisibilityChanged(isVisibleToUser)
        // Hiding always notifies the view model, but showing does so only with analytics enabled.
        if (isAnalyticsEnabled() && isVisibleToUser) {
            userDefinedBundleViewModel.onVisible()
        } else if (!isVisibleToUser) {
            userDefinedBundleViewModel.onHidden()
        }
    }

    override fun getLayoutResId() = R.layout.fragment_user_defined_bundle

    /**
     * Exposes the inherited flag to DescriptorObserver, under the JVM name analyticsOn.
     */
    @JvmName("analyticsOn")
    fun isAnalyticsEnabled() = isAnalyticsEnabled

    fun getTracker() = analyticsTracker

    fun getViewModel() = userDefinedBundleViewModel

    /**
     * Widened to public so DescriptorObserver can apply descriptors.
     */
    public override fun applyDescriptor(descriptor: ScreenDescriptor) = super.applyDescriptor(descriptor)

    companion object {
        private const val EXTRA_CATEGORY_ID = "extra_category_id"
        private const val EXTRA_TRACKING_ENABLED = "extra_tracking_enabled"

        // The stored arguments are read back in onCreate, where a missing category id throws.
        fun newInstance(categoryId: String, trackingEnabled: Boolean): UserDefinedBundleFragment {
            return UserDefinedBundleFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_CATEGORY_ID, categoryId)
                    putBoolean(EXTRA_TRACKING_ENABLED, trackingEnabled)
                }
            }
        }
    }
}
