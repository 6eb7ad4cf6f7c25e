/*
 * Runs a product search screen in which typing, focus and submit events from the search field go
 * to a SearchPresenter, and the presenter calls back through the SearchView methods to show
 * suggestions, a results child fragment or an empty state. A SearchDebouncer sits between the
 * field and onQueryChanged, so only settled text asks for suggestions. Separately, a
 * SearchPageViewModel loads an empty-state page, which is either rendered into a PML container or
 * handed as a page id to a child SearchHost. Setup follows the lifecycle: onCreate injects
 * dependencies and builds the view model and adapter, onCreateView and onViewCreated bind the
 * field and listeners, onStart attaches the presenter and onResume adds the text watcher and
 * applies pending arguments. onPause, onStop and onDestroyView undo these steps in reverse order.
 */
package com.raltarel.android.ui.feature.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.AnalyticsTracker
import app.injection2.BaseFragment
import app.injection2.ResultListener
import app.injection2.ToolbarFragment
import app.binding.IdlingScrollListener
import com.raltarel.android.R
import com.raltarel.android.model.PMLRoot
import com.raltarel.android.model.listitems.SearchSuggestion
import com.raltarel.android.ui.container.PMLContainerView
import com.raltarel.android.ui.feature.page.PageFusionFragment
import com.raltarel.android.ui.widget.ObservableNestedScrollView
import com.raltarel.android.ui.widget.search.SearchEditText
import app.resources.TaskScheduler
import app.ui.search.SearchDebouncer
import app.ui.adapter.GridSpacingDecoration
import profile.editor.ListItemEditView
import extensions.findFragmentById
import extensions.setGone
import extensions.setVisible
import app.support.ImageLoader
import impression.ImpressionTracker
import app.instance.InstanceHolder
import navigation.PresentationStyle
import recycler.ItemClickListener
import app.search.SearchHost
import app.search.SearchPageViewModel
import app.search.SearchPresenter
import app.search.SearchView
import app.locale.SearchResultsAdapter
import app.ui.AndroidUtils
import viewmodel.LiveDataResult
import viewmodel.ResultStatus
import viewmodel.ViewModelFactory

/**
 * The two SearchListener interfaces receive submit and clear events from the field and debounced
 * text changes from the debouncer, while ResultListener passes results on to the results child
 * fragment.
 */
class SearchFragment : ToolbarFragment<ListItemEditView>(), SearchView, SearchEditText.SearchListener,
        SearchDebouncer.SearchListener, ResultListener {

    /**
     * This must be set before onCreate reaches the ViewModelProviders call, or reading the
     * lateinit property throws.
     */
    lateinit var viewModelFactory: ViewModelFactory

    private lateinit var viewModel: SearchPageViewModel
    /**
     * The presenter is built on first use from the InstanceHolder's providers and stays the same
     * for the life of this fragment instance.
     */
    private val searchPresenter by lazy { InstanceHolder.getInstance().run {
        SearchPresenter(provideRetryStore(), provideConfig(), provideCartProvider(), provideFeatureFlags(), provideSessionStore())
    } }

    private val suggestionSpacingDecoration by lazy { GridSpacingDecoration(resources.getDimensionPixelSize(R.dimen.list_item_tile_margin)) }
    /**
     * Positions outside 0 until itemCount are ignored. A String item opens a product with that
     * string, a SearchSuggestion goes to the presenter with the current searchParams, and any
     * other item type does nothing.
     */
    private val suggestionClickListener by lazy { ItemClickListener(requireContext(), { position ->
        if (position >= 0 && position < suggestionAdapter.itemCount) {
            val item = suggestionAdapter.getItem(position)
            when (item) {
                is String -> searchPresenter.openProduct(item)
                is SearchSuggestion -> searchPresenter.selectSuggestion(item, searchParams)
                else -> Unit
            }
        }
    })}

    private lateinit var searchProductField: SearchEditText

    private lateinit var textWatcher: SearchDebouncer
    private lateinit var suggestionAdapter: SearchResultsAdapter

    private lateinit var impressionTrackingManager: ImpressionTracker
    private var sharedLayoutHandle: IdlingScrollListener? = null

    lateinit var imageManager: ImageLoader

    lateinit var taskScheduler: TaskScheduler

    /**
     * This is read again from arguments on every access, so it is null when there are no arguments
     * or no "extra_params" key.
     */
    private val searchParams: String?
        get() = getSearchParams(arguments)

    private fun getSearchParams(bundle: Bundle?): String? = bundle?.getString("extra_params")

    private fun createEmptyStateArgs(): Bundle {
        val args = Bundle()
        args.putString("from", "search_empty_state")
        return args
    }

    /**
     * Treats the keyboard and recommendation keys as one-shot: each is removed once read, because
     * this runs on every onResume. For example, a bundle with extra_open_keyboard true and a
     * recommendation "milk" focuses the field and submits "milk" on the first call and does
     * nothing on later calls. "extra_params" is kept, so searchParams still sees it.
     */
    private fun handleArguments(arguments: Bundle) {
        if (arguments.getBoolean("extra_open_keyboard", false)) {
            showHomeState()
        }
        // The key is removed even when its value is false, so a later call never reads it again.
        arguments.remove("extra_open_keyboard")

        val searchTerm = arguments.getString("extra_search_recommendation")
        searchTerm?.let {
            arguments.remove("extra_search_recommendation")
            val from = arguments.getString("extra_from")
            arguments.remove("extra_from")
            searchPresenter.submitSuggestion(it, from, getSearchParams(arguments))
        }
    }

    /**
     * Both debounced text changes and gaining focus come through here to fetch suggestions.
     */
    fun search(query: String) = searchPresenter.fetchSuggestions(query)

    /**
     * The empty-state scroll view is shown for every status. A SUCCESS with a null value returns
     * early and leaves the container as it was, and any other status hides the container.
     */
    private fun renderEmptyState(result: LiveDataResult<PMLRoot>) {
        findViewCached<ObservableNestedScrollView>(R.id.search_empty_state).setVisible()

        when (result.status) {
            ResultStatus.SUCCESS -> {
                val pml = result.value ?: return
                findViewCached<PMLContainerView>(R.id.search_pml_container).screenDescriptor = searchPresenter.createSearchContext()
                findViewCached<PMLContainerView>(R.id.search_pml_container).setVisible()
                findViewCached<PMLContainerView>(R.id.search_pml_container)
                        .render(pml, PMLContainerView.SizeFlexibility.HEIGHT, "search_empty_state")
            }
            else -> findViewCached<PMLContainerView>(R.id.search_pml_container).setGone()
        }
    }

    override fun handleDeepLink(deepLink: String, bundle: Bundle?): Boolean {
        // Returns false when the results child is missing or is not a BaseFragment.
        return (findResultsFragment() as? BaseFragment)?.handleDeepLink(deepLink, bundle) ?: false
    }

    override fun allowsFloatingView() = true

    fun hasToolbar() = false

    /**
     * Returns null when the navigation host is not a ListItemEditView.
     */
    override fun getPresenter(): ListItemEditView? = navigationManager.getHost() as? ListItemEditView

    override fun getLayoutResId(): Int = R.layout.fragment_search

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().injectSearchFragment(this)
        // The view model is scoped to this fragment, and the loadSearchPage call below starts the
        // load that onViewCreated observes.
        viewModel = ViewModelProviders.of(this, viewModelFactory)[SearchPageViewModel::class.java]
        // Without arguments the flag is never passed on, and a missing key reads as false.
        arguments?.getBoolean("extra_show_empty_ppp_search")?.let { viewModel.setEmptySearch(it) }
        impressionTrackingManager = ImpressionTracker(InstanceHolder.getInstance().provideCartProvider(),
                InstanceHolder.getInstance().provideDispatchers())
        // The adapter is created once per fragment rather than per view, so its items outlive view
        // recreation, which is why onViewCreated reattaches it when it is not empty.
        suggestionAdapter = SearchResultsAdapter(imageManager)
        viewModel.loadSearchPage()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        // This is bound here because setupListeners in onViewCreated and later lifecycle methods
        // use it.
        searchProductField = rootView.findViewById(R.id.search_product_field)

        return rootView
    }

    override fun showSearching() = showLoadingView(loadingView)

    override fun showHomeState() {
        // The focus and keyboard request is posted on the field with a 100 ms delay rather than
        // run directly.
        searchProductField.postDelayed({ requestSearchFocus() }, 100)
    }

    override fun showLoading() = dismissLoading(loadingView)

    override fun showSuggestions() {
        findViewCached<FrameLayout>(R.id.search_page).setVisible()
    }

    /**
     * Swaps the suggestion list out for the results container.
     */
    override fun hideSuggestions() {
        findViewCached<RecyclerView>(R.id.search_suggestions).setGone()
        findViewCached<FragmentContainerView>(R.id.search_results_fragment).setVisible()
    }

    override fun hideResults() {
        findViewCached<FragmentContainerView>(R.id.search_results_fragment).setGone()
    }

    override fun clearSelection() {
        findViewCached<FrameLayout>(R.id.search_page).setGone()
    }

    override fun clearSearchFocus() {
        suggestionAdapter.clear()
        findViewCached<RecyclerView>(R.id.search_suggestions).setGone()
    }

    override fun hideKeyboard() {
        suggestionAdapter.replaceItems(ArrayList())
    }

    override fun onClearClicked() {
        searchPresenter.clearSearch()
    }

    override fun openProduct(helper: AnalyticsTracker, productId: String?) {
        // A null id returns before both navigation and tracking. When the fragment is detached,
        // navigation is skipped but tracking still runs.
        productId ?: return
        context?.also {
            navigationManager.openProduct(it, productId, listOf("SHOW_CATEGORY_ACTION"))
        }
        helper.trackOpenProduct(activity, null, productId, null)
    }

    override fun showResultsPage(params: Bundle) {
        findResultsFragment()?.restoreState(params)
    }

    override fun resetResults() {
        // Scrolling, onStop and the empty-state result callback all use this to hide the keyboard
        // and drop focus.
        AndroidUtils.hideKeyboardFromView(activity, searchProductField)
        searchProductField.clearFocus()
    }

    private fun requestSearchFocus() {
        findChildView(R.id.search_product_field)?.also {
            it.requestFocus()
            AndroidUtils.toggleKeyboard(context, it)
        }
    }

    /**
     * Safe to call repeatedly: the list is always made visible, but wiring happens only when the
     * adapter is not yet attached. Removing the touch listener before adding it keeps a single
     * registration.
     */
    private fun setupSuggestions() {
        findViewCached<RecyclerView>(R.id.search_suggestions).setVisible()

        if (findViewCached<RecyclerView>(R.id.search_suggestions).adapter == suggestionAdapter) {
            return
        }

        findViewCached<RecyclerView>(R.id.search_suggestions).layoutManager = LinearLayoutManager(activity)
        findViewCached<RecyclerView>(R.id.search_suggestions).adapter = suggestionAdapter
        findViewCached<RecyclerView>(R.id.search_suggestions).removeOnItemTouchListener(suggestionClickListener)
        findViewCached<RecyclerView>(R.id.search_suggestions).addOnItemTouchListener(suggestionClickListener)
        findViewCached<RecyclerView>(R.id.search_suggestions).setBackgroundColor(ResourcesCompat.getColor(resources, R.color.white, context?.theme))

        // The tile spacing decoration is removed and padding zeroed, so suggestions show as a
        // flush vertical list.
        findViewCached<RecyclerView>(R.id.search_suggestions).removeItemDecoration(suggestionSpacingDecoration)
        findViewCached<RecyclerView>(R.id.search_suggestions).setPadding(0, 0, 0, 0)
    }

    override fun restoreState(bundle: Bundle) {
        super.restoreState(bundle)
        // Bundles passed here go through the same one-shot handling as the arguments read in
        // onResume.
        handleArguments(bundle)
    }

    override fun setSuggestions(suggestions: List<SearchSuggestion?>) {
        // An empty list returns early and leaves the previous suggestions shown. Null entries are
        // dropped before the adapter sees them.
        if (suggestions.isEmpty()) {
            return
        }
        setupSuggestions()
        suggestionAdapter.replaceItems(suggestions.filterNotNull())
    }

    override fun onBackClicked() {
        activity?.onBackPressed()
    }

    override fun showSearchTerm(term: String) {
        suggestionAdapter.searchTerm = term
    }

    override fun onQuerySubmitted(query: String?) {
        // Any pending debounced change is cancelled so it cannot fetch suggestions after the
        // submit. A null query is sent as an empty string.
        textWatcher.cancel()
        searchPresenter.search(query.orEmpty(), linkParams = searchParams)
    }

    /**
     * The stub id is tried first, and when that view is not found, the view under the loaded id is
     * used.
     */
    private val loadingView: View?
        get() = findChildView(R.id.search_generic_loading_stub) ?: findChildView(R.id.search_generic_loading)

    override fun onDestroyView() {
        searchProductField.setOnFocusChangeListener(null)
        sharedLayoutHandle = null
        // This runs before super.onDestroyView, while the PML container is still reachable through
        // the cache.
        impressionTrackingManager.release()
        // Ensure to clean pml component resources
        findViewCached<PMLContainerView>(R.id.search_pml_container).disposeReactView()

        super.onDestroyView()
        // The cache is cleared after the view is gone, so a recreated view never gets views from
        // the old hierarchy.
        clearViewCache()
    }

    override fun onPause() {
        super.onPause()

        impressionTrackingManager.resetActivation()
        // Paired with onResume, so text changes trigger searches only while the fragment is
        // resumed and the watcher is registered once.
        searchProductField.removeTextChangedListener(textWatcher)
    }

    override fun onResume() {
        super.onResume()

        impressionTrackingManager.scheduleScan()
        // textWatcher is created in onViewCreated, which always runs before this.
        searchProductField.addTextChangedListener(textWatcher)

        // Apply pending keyboard and search recommendation arguments
        arguments?.let { handleArguments(it) }
    }

    override fun onStart() {
        super.onStart()
        // The presenter holds this view only between onStart and onStop.
        searchPresenter.attachView(this)
    }

    override fun onStop() {
        super.onStop()
        searchPresenter.detach()
        resetResults()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the view is recreated, the adapter that survived from onCreate is reattached if it
        // still has items.
        if (!suggestionAdapter.isEmpty) {
            setupSuggestions()
        }

        setupListeners()

        viewModel.pageResult.observe(viewLifecycleOwner, Observer { result -> renderEmptyState(result) })
        // Each page id shows the wrapper and passes the child host page arguments built from the
        // id and searchParams as a root presentation. Its result callback hides the keyboard and
        // drops focus.
        viewModel.pageIdResult.observe(viewLifecycleOwner, Observer { pageId ->
            val searchHost = childFragmentManager.findFragmentById<SearchHost>(R.id.fragment_search_empty_state)

            findViewCached<FragmentContainerView>(R.id.empty_state_wrapper).setVisible()

            searchHost?.restoreState(
                    PageFusionFragment.PageArguments.buildArguments(
                            pageId,
                            searchParams,
                            PresentationStyle.ROOT
                    )
            )
            searchHost?.setResultCallback { resetResults() }
        })
    }

    private fun setupListeners() {
        searchProductField.setOnSearchListener(this)
        // A new debouncer is built for each created view and must exist before onResume registers
        // it.
        textWatcher = SearchDebouncer(taskScheduler, searchProductField, this)

        searchProductField.setOnFocusChangeListener { view, hasFocus -> onSearchFocusChanged(view, hasFocus) }

        // Any scroll of the empty state, and any scroll-state change of the suggestion list below,
        // hides the keyboard.
        findViewCached<ObservableNestedScrollView>(R.id.search_empty_state).setScrollListener(object : ObservableNestedScrollView.ScrollListener {
            override fun onScrolled(scrollY: Int) {
                resetResults()
            }
        })

        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                resetResults()
            }
        }

        findViewCached<RecyclerView>(R.id.search_suggestions).addOnScrollListener(scrollListener)

        findViewCached<PMLContainerView>(R.id.search_pml_container).pmlActionListener = pmlActionListener
    }

    override fun enableRecipeSearch() {
        searchProductField.setHint(R.string.Search_Overview_SearchBarInputField_PlaceholderWithRecipes_COPY)
    }

    private fun onSearchFocusChanged(view: View, hasFocus: Boolean) {
        // Gaining focus fetches suggestions again for whatever text the field already holds.
        if (hasFocus) {
            search(searchProductField.query)
        }
    }

    private fun findResultsFragment(): SearchHost? {
        val searchResultsFragment = childFragmentManager.findFragmentById(R.id.fragment_search_results)
        return searchResultsFragment as? SearchHost
    }

    override fun onResult(result: String) {
        findResultsFragment()?.onResult(result)
    }

    override fun onQueryChanged(query: String) {
        search(query)
    }

    override fun setQueryText(title: String) {
        // The watcher is detached while the text is set in code, so this change does not start a
        // debounced search. The cursor then moves to the end, or to 0 when the text is null.
        searchProductField.removeTextChangedListener(textWatcher)

        searchProductField.setText(title)
        searchProductField.setSelection(searchProductField.text?.length ?: 0)

        searchProductField.addTextChangedListener(textWatcher)
    }

    /**
     * A null url is ignored. Both paths tag the deep link with the search empty-state origin
     * through createEmptyStateArgs.
     */
    private val pmlActionListener = object : PMLContainerView.PmlActionListener {
        override fun onAction(action: PMLContainerView.PmlAction?, url: String?) {
            url?.let { handleDeepLink(it, createEmptyStateArgs()) }
        }

        override fun onOpenTarget(deepLink: String) {
            handleDeepLink(deepLink, createEmptyStateArgs())
        }
    }

    // Overrides needed for cache invalidation
    override var viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun clearViewCache() = viewCache.clear()

    /**
     * Returns the cached view, or looks it up in the fragment's view and caches it. A null result,
     * when there is no view yet or the id is absent, is not cached, so later calls look it up
     * again.
     */
    fun findViewCached(resourceId: Int): View? = viewCache[resourceId] ?: view?.findViewById<View?>(resourceId)?.apply {
        viewCache[resourceId] = this
    }

    /**
     * Casts the lookup to the caller's type, as in
     * findViewCached<RecyclerView>(R.id.search_suggestions).
     */
    inline fun <reified V> findViewCached(resourceId: Int): V = findViewCached(resourceId) as V

    companion object {

        /**
         * Builds the bundle that onCreate, handleArguments and searchParams read. Null optional
         * values are left out, so the matching getString calls return null. For example,
         * openKeyboard = true with showPmls = false gives just the two boolean keys.
         */
        fun createArguments(
                openKeyboard: Boolean = false,
                query: String? = null,
                from: String? = null,
                params: String? = null,
                showPmls: Boolean
        ): Bundle = Bundle().also {
            it.putBoolean("extra_open_keyboard", openKeyboard)
            query?.let { query ->
                it.putString("extra_search_recommendation", query)
            }
            from?.let { from ->
                it.putString("extra_from", from)
            }
            params?.let { params ->
                it.putString("extra_params", params)
            }
            it.putBoolean("extra_show_empty_ppp_search", showPmls)
        }
    }

}
