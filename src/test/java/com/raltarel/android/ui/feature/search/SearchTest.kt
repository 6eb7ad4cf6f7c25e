package com.raltarel.android.ui.feature.search

import android.graphics.Typeface
import android.os.Bundle
import android.os.SystemClock
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.command.ShoppingFragment
import backend.Household
import com.facebook.react.ReactRootView
import com.google.gson.JsonParser
import com.raltarel.android.R
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import com.raltarel.android.ui.fragment.categorytree.CategoryTreeFragment
import com.raltarel.android.ui.widget.search.SearchEditText
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness

/**
 * Search in the Search tab of a returning customer: the backend's suggestions while typing, the
 * results page of a picked suggestion or a submitted query, and the empty state with the
 * customer's recent searches.
 */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private var harness: AppHarness? = null

    @After
    fun stop() {
        harness?.shutdown()
    }

    private class Home(val harness: AppHarness, val activity: FragmentActivity, val userId: String)

    /** The tabbed home of a returning customer, on the Search tab's category tree. */
    private fun openSearchTab(): Home {
        val harness = AppHarness().also { this.harness = it }
        val userId = harness.signIn(harness.backend.addUser(household = Household(2, 0, 0, 0), generalConsentDeclared = true))
        harness.launch()
        val home = harness.followStartedActivity()
        assertTrue("home: $home", home is TabNavigationActivity)
        home as FragmentActivity
        val tabs = home.findViewById<ViewGroup>(R.id.tab_container)
        tabs.getChildAt(1).performClick()
        harness.settle()
        assertTrue(AppHarness.visibleFragments(home).any { it is CategoryTreeFragment })
        return Home(harness, home, userId)
    }

    /** The search screen, opened from the category tree's search bar. */
    private fun openSearch(): Home = openSearchTab().also { reopenSearch(it) }

    private fun reopenSearch(home: Home) {
        home.activity.findViewById<View>(R.id.search_bar).performClick()
        home.harness.settle()
        assertTrue(AppHarness.visibleFragments(home.activity).any { it is SearchFragment })
    }

    private fun field(home: Home) = home.activity.findViewById<SearchEditText>(R.id.search_product_field)

    private fun type(home: Home, text: String) {
        field(home).setText(text)
        home.harness.settle()
    }

    private fun submit(home: Home) {
        field(home).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        home.harness.settle()
    }

    private fun suggestionList(home: Home) = home.activity.findViewById<RecyclerView>(R.id.search_suggestions)

    /** The suggestion rows the customer sees. */
    private fun shownSuggestions(home: Home): List<String> =
        suggestionList(home).takeIf { it.isShown }?.let { AppHarness.texts(it) } ?: emptyList()

    private fun tap(view: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    private fun pickSuggestion(home: Home, index: Int) {
        val list = suggestionList(home)
        val row = list.getChildAt(index)
        tap(list, row.left + row.width / 2f, row.top + row.height / 2f)
        home.harness.settle()
    }

    /** The results page shown over the search screen, or null. */
    private fun shownResults(home: Home): Bundle? =
        home.activity.findViewById<View>(R.id.search_page).takeIf { it.isShown && home.activity.findViewById<View>(R.id.search_results_fragment).isShown }
            ?.let {
                AppHarness.visibleFragments(home.activity).filterIsInstance<ShoppingFragment>()
                    .map { it.initialProps }.singleOrNull { it?.getString("pageId") == "search-page-results" }
            }

    private fun emptyStateShown(home: Home) =
        home.activity.findViewById<View>(R.id.search_empty_state).isShown && !home.activity.findViewById<View>(R.id.search_page).isShown

    private fun emptyStatePml(home: Home): ReactRootView? =
        home.activity.findViewById<ViewGroup>(R.id.search_pml_container).takeIf { it.isShown }
            ?.let { c -> (0 until c.childCount).map { c.getChildAt(it) }.filterIsInstance<ReactRootView>().singleOrNull() }

    /** The texts (markdown) of the empty state's PML document. */
    private fun emptyStateTexts(pmlView: ReactRootView): List<String> =
        JsonParser.parseString(pmlView.appProperties!!.getString("pml")).asJsonObject
            .getAsJsonObject("component").getAsJsonArray("children")
            .map { it.asJsonObject.get("markdown").asString }

    private fun suggestRequests(home: Home) = home.harness.backend.requests.count { it == "GET /api/15/suggest" }

    @Test
    fun pickingASuggestionOfTheTypedQueryOpensItsResults() {
        val home = openSearch()
        assertTrue(emptyStateShown(home))

        type(home, "mi")
        assertEquals(listOf("Whole milk"), shownSuggestions(home))
        assertFalse(emptyStateShown(home))

        pickSuggestion(home, 0)
        assertEquals("Whole milk", field(home).text.toString())
        assertEquals("search_term=Whole+milk", shownResults(home)?.getString("requestParams"))
        // The list makes way for the results and is not brought back by a late fetch.
        assertEquals(emptyList<String>(), shownSuggestions(home))
        assertEquals(1, suggestRequests(home))
    }

    @Test
    fun submittingTheTypedQueryOpensItsResultsButOneLetterIsNoQuery() {
        val home = openSearch()

        type(home, "b")
        submit(home)
        assertEquals(0, suggestRequests(home))
        assertNull(shownResults(home))
        assertTrue(emptyStateShown(home))

        type(home, "bread")
        assertEquals(listOf("Wholegrain bread"), shownSuggestions(home))
        submit(home)
        assertEquals("search_term=bread", shownResults(home)?.getString("requestParams"))
        assertEquals(emptyList<String>(), shownSuggestions(home))
    }

    @Test
    fun suggestionsShowTheTypedPartPlainAndTheRestBold() {
        val home = openSearch()
        type(home, "whole")
        assertEquals(listOf("Whole milk", "Wholegrain bread"), shownSuggestions(home))

        val row = suggestionList(home).getChildAt(0) as TextView
        val text = row.text as Spanned
        val bold = text.getSpans(0, text.length, StyleSpan::class.java)
            .filter { it.style == Typeface.BOLD }
            .map { text.getSpanStart(it) until text.getSpanEnd(it) }
            .filter { !it.isEmpty() }
        assertEquals(listOf(5 until 10), bold)
    }

    @Test
    fun queryWithoutMatchesLeavesNoSuggestions() {
        val home = openSearch()
        type(home, "mi")
        assertEquals(listOf("Whole milk"), shownSuggestions(home))

        type(home, "mix")
        assertEquals(2, suggestRequests(home))
        assertEquals(emptyList<String>(), shownSuggestions(home))
    }

    @Test
    fun clearingTheQueryReturnsToTheEmptyState() {
        val home = openSearch()
        type(home, "mi")
        pickSuggestion(home, 0)
        assertTrue(shownResults(home) != null)

        // The field's close icon sits at its end.
        val f = field(home)
        tap(f, f.width - 2f, f.height / 2f)
        home.harness.settle()
        assertEquals("", f.text.toString())
        assertNull(shownResults(home))
        assertEquals(emptyList<String>(), shownSuggestions(home))
        assertTrue(emptyStateShown(home))
    }

    @Test
    fun emptyStateShowsTheCustomersRecentSearchesAndSearchesThemAgain() {
        val home = openSearch()
        assertTrue(emptyStateShown(home))
        val first = emptyStateTexts(emptyStatePml(home)!!)
        assertTrue("$first", "Popular products" in first)
        assertFalse("$first", "Recent searches" in first)

        type(home, "pasta")
        home.activity.onBackPressed()
        home.harness.settle()
        assertEquals(listOf("pasta"), home.harness.backend.searchHistory(home.userId))

        reopenSearch(home)
        assertTrue(emptyStateShown(home))
        val pmlView = emptyStatePml(home)!!
        val texts = emptyStateTexts(pmlView)
        assertEquals(listOf("Recent searches", "[pasta](shopapp://search?query=pasta)", "Popular products"), texts.take(3))

        // A tap on the recent search in the PML view opens its results.
        ElectrodeBridgeHolder.emitEvent(
            "com.midemex.designsystemapi.ern.api.event.openTarget",
            Bundle().apply {
                putString("viewId", pmlView.appProperties!!.getString("viewId"))
                putString("target", "shopapp://search?query=pasta")
            },
        )
        home.harness.settle()
        assertEquals("pasta", field(home).text.toString())
        assertEquals("search_term=pasta", shownResults(home)?.getString("requestParams"))
    }

    @Test
    fun searchLinkFromTheStoreOpensTheSearchTabWithItsResults() {
        val harness = AppHarness().also { this.harness = it }
        harness.signIn(harness.backend.addUser(household = Household(2, 0, 0, 0), generalConsentDeclared = true))
        harness.launch()
        val activity = harness.followStartedActivity() as FragmentActivity
        val store = AppHarness.visibleFragments(activity).filterIsInstance<ShoppingFragment>().single()

        ElectrodeBridgeHolder.emitEvent(
            "com.midemex.shoppingapi.ern.api.event.openDeeplink",
            Bundle().apply {
                putString("viewId", store.instanceId)
                putString("link", "shopapp://search?query=eggs")
                putString("method", "PUSH")
            },
        )
        harness.settle()
        val home = Home(harness, activity, "")
        val tabs = activity.findViewById<ViewGroup>(R.id.tab_container)
        assertEquals(listOf("Search"), (0 until tabs.childCount).map { tabs.getChildAt(it) }.filter { it.isSelected }.flatMap { AppHarness.texts(it) })
        assertEquals("eggs", field(home).text.toString())
        assertEquals("search_term=eggs", shownResults(home)?.getString("requestParams"))
    }

    @Test
    fun searchWithoutTheBackendShowsNeitherEmptyStateNorSuggestions() {
        val home = openSearchTab()
        // The phone loses the server.
        home.harness.backend.shutdown()
        reopenSearch(home)
        assertFalse(home.activity.findViewById<View>(R.id.search_pml_container).isShown)

        type(home, "mi")
        assertEquals(emptyList<String>(), shownSuggestions(home))
        // The loading indicator of the failed fetch is gone again.
        assertFalse(home.activity.findViewById<View>(R.id.search_generic_loading)?.isShown ?: false)
        assertTrue(AppHarness.visibleFragments(home.activity).any { it is SearchFragment })
    }
}
