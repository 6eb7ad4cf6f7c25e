/*
 * Lets the user search for articles and add them to a bundle. Text typed in the search field goes
 * through a SearchDebouncer, which reports queries to onQueryChanged, and that asks
 * SearchIngredientViewModel to search. Its results LiveData feeds updateAdapter, which fills a
 * two-column grid. Tapping an article calls onArticleSelected, which adds it to the
 * UserDefinedBundleViewModel, shared with the parent fragment when there is one. The keyboard is
 * hidden on vertical scrolling and shown again after a selection.
 */
package com.raltarel.android.ui.feature.userdefinedbundles

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R
import com.raltarel.android.common.util.ActivityUtils
import app.analytics2.AnalyticsTracker
import app.descriptor.ScreenType
import app.instance.InstanceHolder
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.SingleArticleItem
import viewmodel.ViewModelFactory
import com.raltarel.android.ui.adapter.ItemAdapter
import app.ui.adapter.GridSpacingDecoration
import com.raltarel.android.ui.adapter.listener.ArticleClickListener
import app.ui.search.SearchDebouncer
import app.ui.search.SearchDebouncer.SearchListener
import com.raltarel.android.ui.fragment.BaseFragment
import com.raltarel.android.ui.widget.article.listeners.ArticleSelectionListener
import app.resources.TaskScheduler
import com.raltarel.android.ui.widget.search.SearchEditText
import javax.inject.Inject

class SearchIngredientFragment : BaseFragment(), SearchListener, ArticleSelectionListener {
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var taskScheduler: TaskScheduler

    @Inject
    lateinit var analyticsHelper: AnalyticsTracker

    private lateinit var searchViewModel: SearchIngredientViewModel
    private lateinit var bundleViewModel: UserDefinedBundleViewModel

    private var suggestionsAdapter: ItemAdapter? = null

    override fun getLayoutResId(): Int = R.layout.fragment_search_ingredient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must run before either view model is fetched, since both lookups use
        // viewModelFactory.
        InstanceHolder.getInstance().inject(this)

        searchViewModel = ViewModelProviders.of(this, viewModelFactory)[SearchIngredientViewModel::class.java]

        // Scoping to the parent fragment gives the same instance that
        // UserDefinedBundleCompilerFragment creates for itself, so added articles reach the
        // editor. With no parent, a private instance is made and additions stay local to this
        // fragment.
        bundleViewModel = parentFragment?.let {
            ViewModelProviders.of(it, viewModelFactory)[UserDefinedBundleViewModel::class.java]
        } ?: ViewModelProviders.of(this, viewModelFactory)[UserDefinedBundleViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is created before the results observer is registered, so the first results
        // have somewhere to go.
        setupSuggestions()

        // The debouncer gets this fragment as its SearchListener and reports queries through
        // onQueryChanged.
        requireView().findViewById<EditText>(R.id.search_product_field).addTextChangedListener(
            SearchDebouncer(taskScheduler, requireView().findViewById<SearchEditText>(R.id.search_product_field), this),
        )
        requireView().findViewById<EditText>(R.id.search_product_field).requestFocus()

        requireView().findViewById<RecyclerView>(R.id.suggestions_recyclerview).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // onScrolled also fires with dy 0, for example after a layout pass. Only real
                // vertical movement hides the keyboard.
                if (dy == 0) return
                hideKeyboard()
            }
        })

        // The observer is bound to the view's lifecycle, so results stop arriving once the view is
        // destroyed.
        searchViewModel.results().observe(viewLifecycleOwner, Observer(::updateAdapter))
    }

    private fun setupSuggestions() {
        suggestionsAdapter = ItemAdapter(true).apply {
            // The same screen event used for screen tracking is handed to the click listener, and
            // this fragment receives the selections.
            setClickListener(ArticleClickListener(createSearchEvent(), listener = this@SearchIngredientFragment))
        }

        requireView().findViewById<RecyclerView>(R.id.suggestions_recyclerview).apply {
            // Two columns: for example, five results fill three rows.
            layoutManager = GridLayoutManager(this@SearchIngredientFragment.context, 2)
            addItemDecoration(
                GridSpacingDecoration(
                    this@SearchIngredientFragment.resources.getDimensionPixelSize(R.dimen.list_item_tile_margin),
                ),
            )
            adapter = suggestionsAdapter
        }
    }

    override fun onResume() {
        super.onResume()
        // Posting defers the check until after the current layout and focus pass. The view is
        // looked up again because the fragment's view may be gone by the time the runnable runs.
        requireView().findViewById<EditText>(R.id.search_product_field).post {
            val searchField = view?.findViewById<EditText>(R.id.search_product_field)
            if (searchField != null && searchField.hasFocus()) {
                hideKeyboard()
            }
        }

        // The screen is tracked on every resume, including returns from the background.
        analyticsHelper.trackScreen(createSearchEvent())
    }

    override fun onQueryChanged(query: String) {
        searchViewModel.search(query)
    }

    override fun onArticleSelected(article: SingleArticleItem) {
        // The keyboard is reopened so the user can keep typing after picking an article.
        showKeyboard()
        bundleViewModel.addArticle(article)
    }

    private fun showKeyboard() {
        ActivityUtils.showKeyboard(activity, requireView().findViewById<EditText>(R.id.search_product_field))
    }

    private fun hideKeyboard() {
        ActivityUtils.hideKeyboard(context, requireView().findViewById<EditText>(R.id.search_product_field))
    }

    private fun updateAdapter(items: List<ListItem>) {
        // A list with results gets a grey_1 background. An empty list falls back to white.
        val bgColor = if (!items.isEmpty()) R.color.grey_1 else R.color.white
        requireView().findViewById<RecyclerView>(R.id.suggestions_recyclerview)
            .setBackgroundColor(ResourcesCompat.getColor(resources, bgColor, context?.theme))
        suggestionsAdapter?.setItems(items)
    }

    /**
     * A new event is built on every call, always for the SEARCH_RESULTS_BUNDLE_EDITOR screen.
     */
    private fun createSearchEvent() = AnalyticsTracker.EventBuilder(ScreenType.SEARCH_RESULTS_BUNDLE_EDITOR).buildScreen()
}
