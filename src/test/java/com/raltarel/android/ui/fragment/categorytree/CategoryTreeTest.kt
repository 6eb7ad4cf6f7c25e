package com.raltarel.android.ui.fragment.categorytree

import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.command.ShoppingFragment
import backend.Household
import com.raltarel.android.R
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import com.raltarel.android.ui.feature.search.SearchFragment
import com.raltarel.android.ui.widget.search.SearchEditText
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness

/**
 * The Search tab's start screen: the category tree page under a search bar, the category pages it
 * opens in the tab, and the way to the search screen and back.
 */
@RunWith(RobolectricTestRunner::class)
class CategoryTreeTest {
    private var harness: AppHarness? = null

    @After
    fun stop() {
        harness?.shutdown()
    }

    /** The tabbed home of a returning customer. */
    private fun openHome(featureToggles: List<String> = emptyList()): Pair<AppHarness, FragmentActivity> {
        val harness = AppHarness().also { this.harness = it }
        val userId = harness.backend.addUser(household = Household(2, 0, 0, 0), generalConsentDeclared = true)
        harness.backend.setFeatureToggles(userId, featureToggles)
        harness.signIn(userId)
        harness.launch()
        val home = harness.followStartedActivity()
        assertTrue("home: $home", home is TabNavigationActivity)
        return harness to home as FragmentActivity
    }

    private fun tabs(home: FragmentActivity): List<View> {
        val container = home.findViewById<ViewGroup>(R.id.tab_container)
        return (0 until container.childCount).map { container.getChildAt(it) }
    }

    private fun selectedTitles(home: FragmentActivity) = tabs(home).filter { it.isSelected }.flatMap { AppHarness.texts(it) }

    private fun click(harness: AppHarness, view: View) {
        view.performClick()
        harness.settle()
    }

    private fun openSearchTab(harness: AppHarness, home: FragmentActivity) = click(harness, tabs(home)[1])

    private fun shownPage(home: FragmentActivity) = AppHarness.visibleFragments(home).filterIsInstance<ShoppingFragment>().single()

    private fun treeShown(home: FragmentActivity) =
        AppHarness.visibleFragments(home).any { it is CategoryTreeFragment } && shownPage(home).initialProps.getString("pageId") == "category-tree-root"

    private fun openLink(harness: AppHarness, viewId: String, link: String) {
        ElectrodeBridgeHolder.emitEvent(
            "com.midemex.shoppingapi.ern.api.event.openDeeplink",
            Bundle().apply {
                putString("viewId", viewId)
                putString("link", link)
                putString("method", "PUSH")
            },
        )
        harness.settle()
    }

    @Test
    fun searchTabOpensOnTheCategoryTreeWhoseCategoriesOpenInTheTab() {
        val (harness, home) = openHome()
        openSearchTab(harness, home)
        assertTrue(treeShown(home))
        assertEquals("Search products", home.findViewById<TextView>(R.id.search_bar).text.toString())

        // A category of the tree's mini-app opens its page in the Search tab.
        openLink(harness, shownPage(home).instanceId, "shopapp://category/dairy")
        val category = shownPage(home).initialProps
        assertEquals("L1-category-page-root", category.getString("pageId"))
        assertEquals("category_id=dairy", category.getString("requestParams"))
        assertEquals(listOf("Search"), selectedTitles(home))

        home.onBackPressed()
        harness.settle()
        assertTrue(treeShown(home))
    }

    @Test
    fun searchBarOpensTheSearchScreenWhoseBackArrowReturnsToTheTree() {
        val (harness, home) = openHome()
        openSearchTab(harness, home)

        click(harness, home.findViewById(R.id.search_bar))
        assertTrue(AppHarness.visibleFragments(home).any { it is SearchFragment })
        val field = home.findViewById<SearchEditText>(R.id.search_product_field)
        // The search screen opens ready for typing.
        assertTrue(field.hasFocus())

        // The back arrow shows at the start of the search field.
        assertTrue(field.compoundDrawablesRelative[0] != null)
        val t = SystemClock.uptimeMillis()
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2f, field.height / 2f, 0))
        field.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2f, field.height / 2f, 0))
        harness.settle()
        assertTrue(treeShown(home))
    }

    @Test
    fun reselectingTheSearchTabReturnsFromSearchToTheTree() {
        val (harness, home) = openHome()
        openSearchTab(harness, home)
        click(harness, home.findViewById(R.id.search_bar))
        assertTrue(AppHarness.visibleFragments(home).any { it is SearchFragment })

        openSearchTab(harness, home)
        assertTrue(treeShown(home))
        assertTrue(AppHarness.visibleFragments(home).none { it is SearchFragment })
    }

    @Test
    fun recipeSearchToggleNamesRecipesInTheSearchBars() {
        val (harness, home) = openHome(featureToggles = listOf("PPP_RECIPE_SEARCH"))
        openSearchTab(harness, home)
        assertEquals("Search products and recipes", home.findViewById<TextView>(R.id.search_bar).text.toString())

        click(harness, home.findViewById(R.id.search_bar))
        assertEquals("Search products and recipes", home.findViewById<SearchEditText>(R.id.search_product_field).hint.toString())
    }

    @Test
    fun searchLinkWithoutQueryOpensTheCategoryTree() {
        val (harness, home) = openHome()
        assertEquals(listOf("Store"), selectedTitles(home))

        openLink(harness, shownPage(home).instanceId, "shopapp://search")
        assertEquals(listOf("Search"), selectedTitles(home))
        assertTrue(treeShown(home))
    }
}
