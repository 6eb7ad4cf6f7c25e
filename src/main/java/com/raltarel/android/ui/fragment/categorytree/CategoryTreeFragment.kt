package com.raltarel.android.ui.fragment.categorytree

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.injection2.ToolbarFragment
import app.categorytree.CategoryTreePresenter
import app.categorytree.CategoryTreeView
import com.raltarel.android.R
import app.instance.InstanceHolder
import profile.editor.CategoryTreeNavigator
import app.search.SearchHost

/**
 * A screen rendering the category tree.
 */
class CategoryTreeFragment : ToolbarFragment<CategoryTreeNavigator>(), CategoryTreeView {

    /** Lazy access point for the presenter. */
    private val viewModel by lazy {

        // Created on first access, which here is attachView in onResume, so the presenter and its
        // dependencies are built only once the fragment first resumes.
        CategoryTreePresenter(
            InstanceHolder.getInstance().provideCartProvider(),
            InstanceHolder.getInstance().provideSessionStore()
        )

    }

    /**
     * Handler for the click on the "mock" search bar.
     */
    private fun onSearchClick(view: View) {

        // Does nothing when the active screen is not a CategoryTreeNavigator; the clicked view is
        // not used.
        getPresenter()?.showSearch()

    }

    /** Back navigation is not shown from here. */
    override fun showsBackNavigation() = false

    /** The presenter is the active screen of the navigation manager, if it matches. */
    override fun getPresenter() = navigationManager.getHost() as? CategoryTreeNavigator

    /** Get the layout resource ID. */
    override fun getLayoutResId() = R.layout.fragment_category_tree

    /**
     * Sets the placeholder text of the search bar.
     */
    override fun showSearchBar() {

        // requireView throws when no view exists, so this must only be called between view
        // creation and view destruction.
        requireView()
            .findViewById<TextView>(R.id.search_bar)
            .text = getString(R.string.Search_Overview_SearchBarInputField_PlaceholderWithRecipes_COPY)

    }

    /** The component is immediately requested. */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        InstanceHolder.getInstance()
            .injectCategoryTreeFragment(this)

    }

    /** Detaches the view from the presenter. */
    override fun onPause() {

        super.onPause()

        // Detaching on every pause pairs with attaching on every resume, so the presenter only
        // holds this view while the fragment is resumed.
        viewModel.detach()

    }

    /** The link with the presenter should be established. */
    override fun onResume() {

        super.onResume()

        viewModel.attachView(this)

    }

    /** Initiate the "mock" search bar. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        requireView()
            .findViewById<TextView>(R.id.search_bar)
            .setOnClickListener(this::onSearchClick)

    }

    /** Passes the parameters to the category tree page fragment. */
    override fun showCategoryTree(params: Bundle) {

        (childFragmentManager.findFragmentById(R.id.fragment_category_tree_page) as? SearchHost)
            ?.restoreState(params)

    }

}
