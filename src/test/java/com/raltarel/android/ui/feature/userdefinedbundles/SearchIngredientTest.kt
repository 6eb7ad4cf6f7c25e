package com.raltarel.android.ui.feature.userdefinedbundles

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R
import com.raltarel.android.ui.widget.search.SearchEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness

/**
 * The bundle compiler's ingredient search (held here by a plain parent fragment, as the compiler
 * holds it): a term of two letters or more shows the backend's matching articles, and a tapped one
 * goes into the parent's bundle. A one-letter term searches nothing; a term without matches
 * empties the grid, which turns white.
 */
@RunWith(RobolectricTestRunner::class)
class SearchIngredientTest {
    private val h = AppHarness()

    @After
    fun stop() {
        h.shutdown()
    }

    class Parent : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context).apply { id = CONTAINER }
    }

    private lateinit var parent: Parent
    private lateinit var search: SearchIngredientFragment

    private fun open(): View {
        h.signIn()
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val host = controller.setup().get()
        parent = Parent()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, parent).commitNow()
        search = SearchIngredientFragment()
        parent.childFragmentManager.beginTransaction().add(CONTAINER, search).commitNow()
        h.settle()
        return search.requireView()
    }

    private fun type(view: View, text: String) {
        view.findViewById<SearchEditText>(R.id.search_product_field).setText(text)
        h.settle()
    }

    private fun grid(view: View) = view.findViewById<RecyclerView>(R.id.suggestions_recyclerview)

    private fun rows(view: View) = grid(view).children.filterIsInstance<TextView>().toList()

    private fun background(view: View) = (grid(view).background as ColorDrawable).color

    private fun color(view: View, id: Int) = ResourcesCompat.getColor(view.resources, id, null)

    private fun searches() = h.backend.requests.count { it.endsWith("/search") }

    @Test
    fun aTermShowsTheMatchingArticlesAndATappedOneJoinsTheBundle() {
        val view = open()
        type(view, "tom")
        assertTrue(h.settleUntil { rows(view).map { it.text.toString() } == listOf("Tomatoes") })
        assertEquals(color(view, R.color.grey_1), background(view))

        rows(view).single().performClick()
        val bundle = ViewModelProvider(parent, search.viewModelFactory)[UserDefinedBundleViewModel::class.java]
        assertEquals(listOf("p-tomatoes"), bundle.articles.value!!.map { it.id })
    }

    @Test
    fun aOneLetterTermSearchesNothingAndATermWithoutMatchesEmptiesTheGrid() {
        val view = open()
        type(view, "t")
        assertEquals(0, searches())
        assertTrue(rows(view).isEmpty())

        type(view, "to")
        assertTrue(h.settleUntil { rows(view).isNotEmpty() })
        type(view, "tox")
        assertTrue(h.settleUntil { searches() == 2 && rows(view).isEmpty() })
        assertEquals(color(view, R.color.white), background(view))
    }

    @Test
    fun scrollingTheResultsPutsTheKeyboardAway() {
        val view = open()
        type(view, "ee")
        assertTrue(h.settleUntil { rows(view).size == 4 })
        // A tapped article brings the keyboard up for the next term.
        rows(view).first().performClick()
        val keyboard = shadowOf(view.context.getSystemService(InputMethodManager::class.java))
        assertTrue(keyboard.isSoftInputVisible)

        // The grid is made lower than its rows, so that it scrolls.
        grid(view).layoutParams.height = rows(view).first().height
        grid(view).requestLayout()
        h.settle()
        grid(view).scrollBy(0, rows(view).first().height)
        assertFalse(keyboard.isSoftInputVisible)
    }

    companion object {
        private val CONTAINER = View.generateViewId()
    }
}
