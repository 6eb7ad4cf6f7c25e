/*
 * Runs a search screen in which a single RecyclerView is switched between a linear list of
 * suggestions and a two-column grid of results, with a server-described empty state shown in a
 * separate scroll view. Typing reaches the presenter through the text watcher and
 * onQueryTextChanged. The presenter is attached as this fragment's view between onStart and
 * onStop, and the overridden view methods receive suggestions, results and no-result states. The
 * adapters are built in onCreate, so they outlive the view, and onViewCreated uses whatever they
 * still hold to restore the last list. The empty-state content is loaded once per fragment
 * instance through the view model and observed for the lifetime of each view.
 */
package com.raltarel.android.ui.fragment.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R
import com.raltarel.android.TaskScheduler
import com.raltarel.android.analytics.AnalyticsHelper
import com.raltarel.android.analytics.impression.AnalyticsTracker
import com.raltarel.android.analytics.model.AnalyticsEvent
import com.raltarel.android.analytics.model.AnalyticsSource
import com.raltarel.android.arch.Resource
import com.raltarel.android.arch.ResourceStatus
import com.raltarel.android.arch.ViewModelFactory
import com.raltarel.android.common.ui.ActivityUtils
import com.raltarel.android.configuration.di.AppComponent
import com.raltarel.android.imageloader.ImageLoader
import com.raltarel.android.images.ImageManager
import com.raltarel.android.model.PMLRoot
import com.raltarel.android.model.RecipeWrapper
import com.raltarel.android.model.listitems.SearchSuggestion
import com.raltarel.android.navigation.module.ModuleNavigator
import com.raltarel.android.navigation.module.ScreenNavigator
import com.raltarel.android.ui.adapter.GridSpacingDecoration
import com.raltarel.android.ui.adapter.ItemAdapter
import com.raltarel.android.ui.adapter.SuggestionAdapter
import com.raltarel.android.ui.adapter.delegate.DefaultDelegate
import com.raltarel.android.ui.adapter.delegate.RangeSuggestionDelegate
import com.raltarel.android.ui.adapter.delegate.SuggestionsSection
import com.raltarel.android.ui.container.PMLContainerView
import com.raltarel.android.ui.feature.recipecompiler.RecipeCompilerFragment
import com.raltarel.android.ui.fragment.SKUFragment
import com.raltarel.android.ui.fragment.suggestproduct.SuggestProductDialog
import com.raltarel.android.ui.listener.DeliveryItemTouchListener
import com.raltarel.android.ui.listener.text.SearchTextWatcher
import com.raltarel.android.ui.widget.ObservableNestedScrollView
import com.raltarel.android.ui.widget.grid.GridSpanSizeLookup
import com.raltarel.android.ui.widget.product.ProductDelegate
import com.raltarel.android.ui.widget.rangesuggestion.RangeSuggestionListener
import com.raltarel.android.ui.widget.search.SearchEditText
import com.raltarel.android.util.DimensionUtils
import javax.inject.Inject

/**
 * Acts as the view for SearchPresenter and as the listener for the search field, the text watcher,
 * product tiles and range suggestions.
 */
class SearchFragment : SKUFragment(), View.OnClickListener, SearchTextWatcher.SearchQueryListener, SearchView, ProductDelegate.Listener, RangeSuggestionListener.Listener, SearchEditText.OnSearchListener {
    @Inject
    lateinit var imageManager: ImageManager

    @Inject
    lateinit var taskScheduler: TaskScheduler

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private lateinit var viewModel: SearchViewModel

    private lateinit var impressionTrackingManager: AnalyticsTracker
    private lateinit var suggestionAdapter: SuggestionAdapter
    private lateinit var resultsAdapter: ItemAdapter
    private lateinit var productDelegateAdapter: SuggestionsSection
    private lateinit var rangeSuggestionDelegateAdapter: RangeSuggestionDelegate

    private lateinit var textWatcher: SearchTextWatcher

    private lateinit var searchProductField: SearchEditText

    /**
     * Built on first access from app-level dependencies. That first access can come from analytics
     * getters or from onStart, whichever runs first.
     */
    private val presenter: SearchPresenter by lazy {
        SearchPresenter(AppComponent.getAppComponent().searchRepository(),
                AppComponent.getAppComponent().productRepository(),
                AppComponent.getAppComponent().analyticsManager(),
                AppComponent.getAppComponent().recipeRepository(),
                AppComponent.getAppComponent().pmlRepository(),
                AppComponent.getAppComponent().userSession())
    }

    /**
     * One shared instance, so that showSuggestions can remove exactly the decoration that
     * showResults added. It is lazy because it reads resources, which need an attached fragment.
     */
    private val itemDecoration by lazy { GridSpacingDecoration(resources.getDimensionPixelSize(R.dimen.list_item_tile_margin)) }

    /**
     * Tap handling for the suggestion list only; showSuggestions attaches it and showResults
     * removes it. It is lazy because it needs the context.
     */
    private val scrollListener by lazy { DeliveryItemTouchListener(context, object : DeliveryItemTouchListener.Listener {
        override fun onItemClick(position: Int) {
            // The bounds check drops taps that resolve to no adapter position, such as a negative
            // value, or to a position beyond the current items.
            if (position >= 0 && position < suggestionAdapter.itemCount) {
                val item = suggestionAdapter.getItem(position)
                // Plain strings are treated as search terms and SearchSuggestion items as
                // suggestions; any other item type is ignored.
                when (item) {
                    is String -> presenter.onTermSelected(item)
                    is SearchSuggestion -> presenter.onSuggestionSelected(item)
                }
            }
        }
    })}

    private val flingListener = object : RecyclerView.OnFlingListener() {
        override fun onFling(velocityX: Int, velocityY: Int): Boolean {
            // Returning false leaves the RecyclerView to perform its normal fling after the
            // presenter is notified.
            presenter.onFling()
            return false
        }
    }

    /**
     * Routes every empty-state action to handleDeepLink with a bundle tagged as coming from the
     * empty state.
     */
    private val pmlActionListener = object : PMLContainerView.ActionListener {
        override fun onAction(type: PMLContainerView.ActionType?, link: String?) {
            // Actions that carry no link are ignored.
            link ?: return

            handleDeepLink(link, createEmptyStateArguments())
        }

        override fun onDeepLink(deepLink: String) {
            handleDeepLink(deepLink, createEmptyStateArguments())
        }
    }

    override val isSearchEnabled: Boolean
        get() = true

    override val isHeaderVisible: Boolean
        get() = false

    override fun getComponent(): ScreenNavigator? = resolveComponent()

    /**
     * Yields null when the provided navigator is not a ModuleNavigator, so callers must use safe
     * calls.
     */
    protected override fun resolveComponent(): ModuleNavigator? {
        val navigator = getNavigatorProvider().getNavigator()
        return navigator as? ModuleNavigator
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_search
    }

    override fun getAnalyticsHelper(): AnalyticsSource {
        return presenter.analyticsSource()
    }

    private fun getAnalyticsEventHelper(): AnalyticsEvent {
        return presenter.analyticsEvent()
    }

    /**
     * Injection has to come before viewModelFactory is used. Adapters are built here instead of in
     * onCreateView, so their items survive view recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponent.getAppComponent().inject(this)
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(SearchViewModel::class.java)
        impressionTrackingManager = AnalyticsTracker(AppComponent.getAppComponent().analyticsManager(), AppComponent.getAppComponent().impressionStore())
        setupAdapters()
        // Requested once per fragment instance; the result is only rendered once onViewCreated
        // starts observing.
        viewModel.loadEmptyState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view =  super.onCreateView(inflater, container, savedInstanceState)
        // Cached for use by the listener, text watcher and keyboard code that runs after this
        // method.
        searchProductField = view.findViewById(R.id.search_product_field)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Results take priority over suggestions when the view is rebuilt with both adapters still
        // holding items. If both are empty, the RecyclerView keeps its layout defaults.
        if (!resultsAdapter.isEmpty()) {
            showResults()
        } else if (!suggestionAdapter.isEmpty()) {
            showSuggestions()
        }
        // Must run before onResume, because the text watcher it creates is registered there.
        setupListeners()
        // Bound to the view lifecycle, so each new view gets its own observer and the old one is
        // dropped with the old view.
        viewModel.emptyState().observe(viewLifecycleOwner, Observer { searchState -> renderSearchState(searchState) })
    }

    override fun onStart() {
        super.onStart()
        presenter.attachView(this)
        // Tells the freshly attached presenter whether result items already exist.
        presenter.setResultsVisible(!resultsAdapter.isEmpty())
    }

    override fun onResume() {
        super.onResume()
        // These three registrations are undone in the same order in onPause, so they are only
        // active while the fragment is resumed.
        rangeSuggestionDelegateAdapter.setListener(this)
        impressionTrackingManager.startTracking()
        searchProductField.addTextChangedListener(textWatcher)

        // Runs on every resume. handleArguments removes each key it acts on, so each request is
        // handled only once.
        arguments?.let { handleArguments(it) }
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

    /**
     * Called when the Fragment is no longer resumed.  This is generally
     * tied to [android.app.Activity.onPause] of the containing
     * Activity's lifecycle.
     */
    override fun onPause() {
        super.onPause()
        rangeSuggestionDelegateAdapter.setListener(null)
        impressionTrackingManager.stopTracking()
        searchProductField.removeTextChangedListener(textWatcher)
    }

    /**
     * Called when the view previously created by [.onCreateView] has
     * been detached from the fragment.  The next time the fragment needs
     * to be displayed, a new view will be created.  This is called
     * after [.onStop] and before [.onDestroy].  It is called
     * <em>regardless</em> of whether [.onCreateView] returned a
     * non-null view.  Internally it is called after the view's state has
     * been saved but before it has been removed from its parent.
     */
    override fun onDestroyView() {
        // The focus listener refers to the search field of the view being torn down, so it is
        // detached before the keyboard is hidden and focus cleared.
        searchProductField.onFocusChangeListener = null
        hideKeyboard()
        impressionTrackingManager.release()
        super.onDestroyView()
    }

    override fun showEmptyState() {
        requireView()
        .findViewById<View>(R.id.scrl_search_empty_state)
        .visibility = View.VISIBLE
    }

    override fun hideEmptyState() {
        requireView()
                .findViewById<View>(R.id.scrl_search_empty_state)
                .visibility = View.GONE
    }

    override fun onBackRequested() {
        activity?.onBackPressed()
    }

    /**
     * On SUCCESS with data, sets the screen descriptor, shows the container and renders into it.
     * SUCCESS with null data leaves the container as it was, and any other status hides it.
     */
    private fun renderSearchState(searchState: Resource<PMLRoot>) {
        when (searchState.status) {
            ResourceStatus.SUCCESS -> {
                val pmlRoot = searchState.data
                if (pmlRoot != null) {
                    requireView()
                            .findViewById<PMLContainerView>(R.id.cv_pml_search_empty_state)
                            .setScreenDescriptor(presenter.screenDescriptor())

                    requireView()
                        .findViewById<PMLContainerView>(R.id.cv_pml_search_empty_state)
                        .visibility = View.VISIBLE

                    requireView()
                            .findViewById<PMLContainerView>(R.id.cv_pml_search_empty_state)
                            .render(pmlRoot, PMLContainerView.LayoutMode.HEIGHT, "search_empty_state")
                }
            }
            else -> {
                requireView()
                        .findViewById<PMLContainerView>(R.id.cv_pml_search_empty_state)
                        .visibility = View.GONE
            }
        }
    }

    /**
     * Wires clicks, search actions, focus and scrolling for the current view. It is called from
     * onViewCreated, so it runs again for every new view.
     */
    private fun setupListeners() {
        requireView().findViewById<TextView>(R.id.txt_suggest_product).setOnClickListener(this)

        searchProductField.setOnSearchListener(this)

        textWatcher = SearchTextWatcher(taskScheduler, searchProductField,this)

        searchProductField.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                // Regaining focus re-runs the search for the text already in the field.
                if (hasFocus) searchFor(searchProductField.query)
            }
        }

        // Any scroll of the empty state, or any scroll-state change in the list below, dismisses
        // the keyboard.
        requireView()
            .findViewById<ObservableNestedScrollView>(R.id.scrl_search_empty_state)
            .setScrollListener(object : ObservableNestedScrollView.ScrollListener {
                override fun onScroll(delta: Int) {
                    hideKeyboard()
                }
            })

        val onScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                hideKeyboard()
            }
        }

        requireView()
                .findViewById<RecyclerView>(R.id.recycler_view)
                .addOnScrollListener(onScrollListener)

        requireView().findViewById<PMLContainerView>(R.id.cv_pml_search_empty_state).setPmlActionListener(pmlActionListener)
    }

    /**
     * The results adapter renders products, range suggestions and a default delegate. The product
     * and range delegates are kept in fields so that analytics and listeners can be set on them
     * later.
     */
    private fun setupAdapters() {
        suggestionAdapter = SuggestionAdapter(imageManager)

        productDelegateAdapter = SuggestionsSection(imageLoader = ImageLoader(), listener = this)

        resultsAdapter = ItemAdapter()
        resultsAdapter.addDelegate(productDelegateAdapter)
        resultsAdapter.addDelegate(DefaultDelegate())
        rangeSuggestionDelegateAdapter = RangeSuggestionDelegate(this)
        resultsAdapter.addDelegate(rangeSuggestionDelegateAdapter)
    }

    override fun setNoResultsTitle(title: String?) {
        requireView()
                .findViewById<TextView>(R.id.txt_search_no_results)
                .text = title
    }

    override fun hideNoResults() {
        requireView()
                .findViewById<ConstraintLayout>(R.id.cl_search_no_results)
                .visibility = View.GONE
    }

    /**
     * The watcher is removed while the text is set in code, so the change does not reach
     * onQueryTextChanged as typing. The cursor is then put at the end, or at 0 when the text is
     * null.
     */
    override fun setSearchText(title: String) {
        searchProductField.removeTextChangedListener(textWatcher)
        searchProductField.setText(title)
        searchProductField.setSelection(searchProductField.text?.length ?: 0)
        searchProductField.addTextChangedListener(textWatcher)
    }

    override fun clearSearchText() {
        // Goes through setSearchText, so clearing also bypasses the text watcher.
        setSearchText("")
    }

    override fun clearResults() {
        resultsAdapter.clear()
    }

    override fun showLoading() {
        displayLoading(loadingView = findLoadingView())
    }

    override fun hideLoading() {
        dismissLoading(loadingView = findLoadingView())
    }

    /**
     * The list is made INVISIBLE rather than GONE, so it keeps its layout space behind the
     * no-results panel.
     */
    override fun showNoResults(query: String?) {
        ActivityUtils.hideKeyboard(activity)
        setNoResultsTitle(getString(R.string.Search_Overview_NoResultHeader_Subtitle_COPY, query))
        requireView()
                .findViewById<ConstraintLayout>(R.id.cl_search_no_results)
                .visibility = View.VISIBLE
        requireView()
                .findViewById<RecyclerView>(R.id.recycler_view)
                .visibility = View.INVISIBLE
    }

    override fun setNoResultsImage(drawableId: Int) {
        requireView()
                .findViewById<ImageView>(R.id.img_search_no_results)
                .setImageResource(drawableId)
    }

    override fun filterSuggestions(term: String) {
        suggestionAdapter.filter(term)
    }

    override fun searchFor(query: String) {
        presenter.search(query)
    }

    override fun openProduct(helper: AnalyticsHelper, productId: String) {
        // Navigation is skipped when the navigator is not a ModuleNavigator, but the click is
        // still tracked.
        resolveComponent()?.openProductDetails(productId)

        helper.trackProductClick(activity, null, productId, null)
    }

    override fun hideResults() {
        // Empties the suggestion adapter by giving it a new empty list.
        suggestionAdapter.setItems(ArrayList())
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.txt_suggest_product -> showSuggestProductDialog()
        }
    }

    /**
     * Suggestions are shown when the list has items, or when the no-results panel is hidden. For
     * example, an empty list arriving while no-results is shown is ignored, so the panel stays. A
     * non-empty list arriving at that point switches the RecyclerView back to suggestions.
     */
    override fun onSuggestionsLoaded(suggestions: List<SearchSuggestion>) {
        if (!suggestions.isEmpty() || requireView().findViewById<ConstraintLayout>(R.id.cl_search_no_results).visibility != View.VISIBLE) {
            showSuggestions()

            suggestionAdapter.setItems(suggestions)
        }
    }

    override fun onSuggestionClicked(query: String) {
        searchFor(query)
    }

    override fun onQueryTextChanged(query: String) {
        presenter.onQueryTextChanged(query)
    }

    /**
     * Layout setup runs only when the RecyclerView is not already using resultsAdapter. That is
     * why the decoration is added once per switch and is not stacked on every update.
     */
    override fun showResults(results: List<Any>) {
        val currentAdapter = requireView()
                .findViewById<RecyclerView>(R.id.recycler_view)
                .adapter
        if (currentAdapter != resultsAdapter) {
            // A two-column grid in which GridSpanSizeLookup decides how many columns each item
            // takes.
            val layoutManager = GridLayoutManager(context, 2)
            layoutManager.spanSizeLookup = GridSpanSizeLookup(layoutManager, resultsAdapter)
            requireView()
                    .findViewById<RecyclerView>(R.id.recycler_view)
                    .removeOnItemTouchListener(scrollListener)
            requireView()
                    .findViewById<RecyclerView>(R.id.recycler_view)
                    .setHasFixedSize(true)
            requireView()
                    .findViewById<RecyclerView>(R.id.recycler_view)
                    .layoutManager = layoutManager
            requireView()
                    .findViewById<RecyclerView>(R.id.recycler_view)
                    .adapter = resultsAdapter
            requireView()
                    .findViewById<RecyclerView>(R.id.recycler_view)
                    .visibility = View.VISIBLE
            requireView()
                    .findViewById<RecyclerView>(R.id.recycler_view)
                    .setOnFlingListener(flingListener)

            // Tells the suggestion adapter it is no longer attached; showSuggestions does the same
            // for the results adapter.
            suggestionAdapter.detach()
            requireView()
                    .findViewById<RecyclerView>(R.id.recycler_view)
                    .setBackgroundColor(
                            ResourcesCompat.getColor(resources, R.color.grey_1, context?.theme)
                    )
            requireView()
                    .findViewById<RecyclerView>(R.id.recycler_view)
                    .addItemDecoration(itemDecoration)
            // Adds 2dp of padding above and below the grid; showSuggestions resets it to zero.
            DimensionUtils.dpToPx(2f).run {
                requireView()
                        .findViewById<RecyclerView>(R.id.recycler_view)
                        .setPadding(0, this.toInt(), 0, this.toInt())
            }
        }

        // An empty list does not clear the adapter, so earlier results remain until clearResults
        // is called.
        if (!results.isEmpty()) {
            resultsAdapter.setItems(results)
            requireView()
                    .findViewById<RecyclerView>(R.id.recycler_view)
                    .visibility = View.VISIBLE
        }

        // populate common analytics data
        productDelegateAdapter.setAnalyticsEvent(getAnalyticsEventHelper())
        productDelegateAdapter.setAnalyticsSource(getAnalyticsHelper())

        // start tracking new list
        impressionTrackingManager.track(
                requireView().findViewById<RecyclerView>(R.id.recycler_view),
                requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager as LinearLayoutManager,
                resultsAdapter)
        impressionTrackingManager.setAnalyticsEvent(getAnalyticsEventHelper())
        impressionTrackingManager.setAnalyticsSource(getAnalyticsHelper())
        // Stopping and then starting again restarts impression tracking on the list just set, with
        // the updated analytics event and source.
        impressionTrackingManager.stopTracking()
        impressionTrackingManager.startTracking()
    }

    override fun onContentRefreshRequested() {
        presenter.refresh()
    }

    override fun focusSearchField() {
        // Delayed by 100 ms. The field is looked up again, because the view may have been
        // destroyed by the time the delay ends.
        searchProductField.postDelayed({
            val textField = findView(R.id.search_product_field)
            if (textField != null) {
                textField.requestFocus()
                ActivityUtils.showKeyboard(context, textField)
            }
        }, 100)
    }

    override fun hideKeyboard() {
        ActivityUtils.hideKeyboardFrom(activity, searchProductField)
        searchProductField.clearFocus()
    }

    override fun onSuggestProductClicked() {
        showSuggestProductDialog()
    }

    override fun onSuggestProductTapped() {
        showSuggestProductDialog()
    }

    override fun onRecipeClicked(item: RecipeWrapper) {
        openFragment(RecipeCompilerFragment.newInstance(item))
    }

    override fun hideResultsView() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
    }

    /**
     * Showing a dialog commits a fragment transaction, and committing after the state has been
     * saved throws. In that case the request is dropped.
     */
    private fun showSuggestProductDialog() {
        if (childFragmentManager.isStateSaved)
            return

        SuggestProductDialog.newInstance().show(childFragmentManager, "SuggestProductDialog")
    }

    /**
     * Tries the first id, then the second. Returns null when the current view holds neither.
     */
    private fun findLoadingView() : View? {
        return findView(R.id.search_generic_loading_stub)
                ?: findView(R.id.search_generic_loading)
    }

    /**
     * Each key is removed from the fragment's own arguments after reading, so later resumes do not
     * open the keyboard again or repeat the recommendation. The "from" value is only read when a
     * recommendation is present.
     */
    private fun handleArguments(args: Bundle) {
        if (args.getBoolean("extra_open_keyboard", false)) {
            focusSearchField()
        }
        args.remove("extra_open_keyboard")

        val searchRecommendation: String? = args.getString("extra_search_recommendation")
        if (searchRecommendation != null) {
            args.remove("extra_search_recommendation")
            val from: String? = args.getString("extra_from")
            args.remove("extra_from")
            presenter.onSearchRecommendation(searchRecommendation, from)
        }
    }

    /**
     * The list is made visible first. If it is already showing suggestions, that is all that
     * happens.
     */
    private fun showSuggestions() {
        requireView()
                .findViewById<RecyclerView>(R.id.recycler_view)
                .visibility = View.VISIBLE

        if (requireView()
                        .findViewById<RecyclerView>(R.id.recycler_view)
                        .adapter == suggestionAdapter) {
            return
        }

        requireView()
                .findViewById<RecyclerView>(R.id.recycler_view)
                .layoutManager = LinearLayoutManager(activity)
        requireView()
                .findViewById<RecyclerView>(R.id.recycler_view)
                .adapter = suggestionAdapter
        // Removing before adding prevents the same touch listener from being registered twice.
        requireView()
                .findViewById<RecyclerView>(R.id.recycler_view)
                .removeOnItemTouchListener(scrollListener)
        requireView()
                .findViewById<RecyclerView>(R.id.recycler_view)
                .addOnItemTouchListener(scrollListener)
        requireView()
                .findViewById<RecyclerView>(R.id.recycler_view)
                .setBackgroundColor(
                        ResourcesCompat.getColor(resources, R.color.white, context?.theme)
                )
        // Undoes the grid styling applied in showResults: the background is set to white, the
        // decoration is removed and the padding goes to zero.
        requireView()
                .findViewById<RecyclerView>(R.id.recycler_view)
                .removeItemDecoration(itemDecoration)
        requireView()
                .findViewById<RecyclerView>(R.id.recycler_view)
                .setPadding(0,0,0,0)

        resultsAdapter.detach()
    }

    /**
     * A fresh bundle is made for every action, tagging the deep link with the empty state as its
     * origin.
     */
    private fun createEmptyStateArguments() : Bundle {
        val bundle = Bundle()
        bundle.putString("from", "search_empty_state")
        return bundle
    }

    companion object {
        /**
         * Writes the keys that handleArguments reads. Null strings are left out, so
         * createArguments(openKeyboard = true) yields a bundle holding only the boolean, set to
         * true.
         */
        fun createArguments(openKeyboard: Boolean = false, searchRecommendation: String? = null, from: String? = null) = Bundle().apply {
            putBoolean("extra_open_keyboard", openKeyboard)
            if (searchRecommendation != null) {
                putString("extra_search_recommendation", searchRecommendation)
            }
            if (from != null) {
                putString("extra_from", from)
            }
        }
    }
}
