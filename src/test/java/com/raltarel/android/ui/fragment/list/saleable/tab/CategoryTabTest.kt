package com.raltarel.android.ui.fragment.list.saleable.tab

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.descriptor.ScreenDescriptor
import com.raltarel.android.R
import com.raltarel.android.model.listitems.CategoryItem
import com.raltarel.android.ui.activity.BaseActivity
import com.raltarel.android.ui.feature.storefront.userdefinedbundle.UserDefinedBundleFragment
import com.raltarel.android.ui.feature.userdefinedbundles.UserDefinedBundlesListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness

/**
 * The category tab (nothing in the program opens it, so a plain app activity hosts it): allowed to
 * load, it loads its category from the backend and shows each sub category's header followed by its
 * products in the grid; a category the backend does not know shows the error view, whose retry loads
 * again. The user-defined bundle list (on the same base) loads its category the same way, hands a
 * tapped product to its host, shows the empty state for a category without products and the error
 * view for an unknown one.
 */
@RunWith(RobolectricTestRunner::class)
class CategoryTabTest {
    private val h = AppHarness()

    class Host : BaseActivity(), UserDefinedBundlesListener {
        override val layoutResId = R.layout.item_category_header
        override val screenDescriptor: ScreenDescriptor? = null
        val taps = mutableListOf<String>()
        override fun onEmptyStateAction() { taps += "empty" }
        override fun onCategoryClicked(category: CategoryItem) { taps += category.id }
        override fun onProductClicked(productId: String) { taps += productId }
    }

    @After
    fun stop() {
        h.shutdown()
    }

    private fun open(categoryId: String, name: String): CategoryTabFragment {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val tab = CategoryTabFragment.newInstance(categoryId, name, 0, true)
        tab.allowDataLoad(true)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        h.settle()
        return tab
    }

    private fun texts(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        return AppHarness.texts(list)
    }

    @Test
    fun loadsTheCategoryFromTheBackendAndShowsItsItems() {
        h.signIn()
        val tab = open("c-fresh", "Fresh")
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(h.settleUntil { (list.adapter?.itemCount ?: 0) == 9 })
        assertEquals(listOf("Dairy", "Whole milk  1.29", "Young Gouda cheese  4.49", "Greek yoghurt  1.89", "Free-range eggs  2.99",
            "Fruit and vegetables", "Bananas  1.89", "Apples Elstar  2.49", "Tomatoes  1.99"), texts(list))
        assertEquals(null, tab.view?.findViewById<View>(R.id.category_generic_error))
    }

    @Test
    fun anUnknownCategoryShowsTheErrorViewAndItsRetryLoadsAgain() {
        h.signIn()
        val tab = open("c-gone", "Gone")
        assertTrue(h.settleUntil { tab.view?.findViewById<View>(R.id.category_generic_error)?.visibility == View.VISIBLE })
        val error = tab.requireView().findViewById<View>(R.id.category_generic_error)
        assertEquals(View.GONE, tab.requireView().findViewById<View>(R.id.category_generic_loading).visibility)
        val requests = h.backend.requests.count { it.endsWith("/categories/c-gone") }
        error.findViewById<View>(R.id.generic_error_retry_button).performClick()
        assertTrue(h.settleUntil { h.backend.requests.count { it.endsWith("/categories/c-gone") } == requests + 1 })
        assertTrue(h.settleUntil { error.visibility == View.VISIBLE })
        assertEquals(0, tab.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
    }

    @Test
    fun aUserDefinedBundleListShowsItsCategoryHandsATappedProductToItsHostAndShowsItsEmptyAndErrorStates() {
        h.signIn()
        fun bundle(id: String) = UserDefinedBundleFragment.newInstance(id, true).also { fragment ->
            Robolectric.buildActivity(Host::class.java).setup().get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
            h.settle()
        }
        val fresh = bundle("c-fresh")
        val list = fresh.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(h.settleUntil { (list.adapter?.itemCount ?: 0) == 9 })
        assertEquals("Whole milk  1.29", texts(list)[1])
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(listOf("p-milk"), (fresh.requireActivity() as Host).taps)

        val emptyBundle = bundle("c-new")
        val empty = emptyBundle.requireView()
        assertTrue(h.settleUntil { empty.findViewById<View>(R.id.scroll_empty_state).visibility == View.VISIBLE })
        assertEquals(View.GONE, empty.findViewById<View>(R.id.recycler_view).visibility)
        empty.findViewById<TextView>(R.id.empty_state_action).performClick()
        assertEquals(listOf("empty"), (emptyBundle.requireActivity() as Host).taps)

        val unknown = bundle("c-gone")
        assertTrue(h.settleUntil { unknown.view?.findViewById<View>(R.id.category_generic_error)?.visibility == View.VISIBLE })
    }
}
