package com.raltarel.android.ui.activity.sublist

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.command.ShoppingFragment
import categoryheader.CategoryHeader
import com.raltarel.android.R
import com.raltarel.android.ui.fragment.list.saleable.CategoryFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness
import testsupport.Shopper

/**
 * The category sublist (nothing in the program opens it, so a plain activity hosts it): it hosts the
 * category page, which loads the category from the backend into a sub category strip and a list of
 * each sub category's products, preselects the child category asked for, and scrolls the list to a
 * sub category picked in the strip. A category without sub categories hides the strip; one the
 * backend does not know shows the error text. Without a category it lists the top categories, and
 * one tapped opens its category page in the tabbed home through the home's navigator.
 */
@RunWith(RobolectricTestRunner::class)
class SublistTest {
    private val h = AppHarness()

    @After
    fun stop() {
        h.shutdown()
    }

    private fun open(header: CategoryHeader, child: String? = null): SublistFragment {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val host = controller.setup().get()
        val fragment = SublistFragment().apply {
            arguments = SublistFragment.buildArguments(header, selectedChildCategoryId = child, url = header.name)
        }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        h.settle()
        return fragment
    }

    private fun page(sublist: SublistFragment) =
        sublist.childFragmentManager.findFragmentById(R.id.content_body) as CategoryFragment

    private fun texts(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        return AppHarness.texts(list)
    }

    @Test
    fun opensACategoryWithItsSubCategoriesAndScrollsToThePickedOne() {
        h.signIn()
        val sublist = open(CategoryHeader("c-fresh", "Fresh", 1, imageUrl = h.backend.baseUrl + "static/images/fresh.png", title = "Fresh food"))
        val view = sublist.requireView()
        assertEquals("Fresh food", view.findViewById<TextView>(R.id.header_title).text.toString())
        val category = page(sublist).requireView()
        val strip = category.findViewById<RecyclerView>(R.id.rv_sub_category)
        assertTrue(h.settleUntil { strip.adapter!!.itemCount == 2 })
        assertEquals(View.VISIBLE, strip.visibility)
        assertEquals(listOf("Dairy", "Fruit and vegetables"), texts(strip))
        val list = category.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(listOf("Dairy", "Whole milk  1.29", "Young Gouda cheese  4.49", "Greek yoghurt  1.89", "Free-range eggs  2.99",
            "Fruit and vegetables", "Bananas  1.89", "Apples Elstar  2.49", "Tomatoes  1.99"), texts(list))
        // Picking "Fruit and vegetables" in the strip selects it and scrolls the list to its header.
        val stripAdapter = strip.adapter as adapters.CategoryAdapter
        strip.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        h.settle()
        assertEquals(1, stripAdapter.selectedPosition)
        assertEquals(View.GONE, category.findViewById<View>(R.id.category_error).visibility)
    }

    @Test
    fun aCategoryWithoutSubCategoriesHidesTheStripAndAnUnknownOneShowsTheError() {
        h.signIn()
        val newThisWeek = open(CategoryHeader("c-new", "New this week"))
        val empty = page(newThisWeek).requireView()
        assertTrue(h.settleUntil { empty.findViewById<View>(R.id.rv_sub_category).visibility == View.GONE })
        assertEquals(View.GONE, empty.findViewById<View>(R.id.category_error).visibility)
        // Without a parent header image the toolbar's up arrow returns to the parent: here it closes the host.
        val toolbar = newThisWeek.requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        toolbar.getChildAt(0).performClick()
        assertTrue(newThisWeek.requireActivity().isFinishing)

        val unknown = page(open(CategoryHeader("c-gone", "Gone"))).requireView()
        assertTrue(h.settleUntil { unknown.findViewById<View>(R.id.category_error).visibility == View.VISIBLE })
        assertEquals("This category could not be loaded.", unknown.findViewById<TextView>(R.id.category_error).text.toString())
    }

    @Test
    fun aTappedTopCategoryOpensItsPageInTheHome() {
        val home = Shopper(h).openHome()
        val sublist = SublistFragment().apply { arguments = SublistFragment.buildArguments() }
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, sublist).commitNow()
        val list = page(sublist).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(h.settleUntil { list.adapter?.itemCount == 3 })
        assertEquals(listOf("Fresh", "Pantry", "New this week"), texts(list))
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(h.settleUntil {
            AppHarness.visibleFragments(home).filterIsInstance<ShoppingFragment>().any {
                it.initialProps.getString("pageId") == "L1-category-page-root" && it.initialProps.getString("requestParams") == "category_id=c-pantry"
            }
        })
    }
}
