package com.raltarel.android.ui.feature.storefront

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.descriptor.ScreenDescriptor
import com.raltarel.android.R
import com.raltarel.android.ui.activity.BaseActivity
import com.raltarel.android.ui.fragment.list.saleable.tab.CategoryTabFragment
import com.raltarel.android.ui.util.slidingtab.SlidingTabLayout
import ek.CategoryPagerAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness

/**
 * The storefront (nothing in the program opens it, so a plain app activity hosts it): it shows the
 * backend's top-level categories as tabs, opens on the category its arguments ask for, a chosen tab
 * shows that category's page (which loads its products), and a category the backend does not know
 * opens the first tab; when the backend refuses the categories the error view shows, and its retry
 * loads them again.
 */
@RunWith(RobolectricTestRunner::class)
class StorefrontTest {
    private val h = AppHarness()

    class Host : BaseActivity() {
        override val layoutResId = R.layout.item_category_header
        override val screenDescriptor: ScreenDescriptor? = null
    }

    @After
    fun stop() {
        h.shutdown()
    }

    private fun open(categoryId: String?): StorefrontFragment {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val storefront = StorefrontFragment().apply { arguments = StorefrontFragment.createBundle(categoryId = categoryId) }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, storefront).commitNow()
        h.settle()
        return storefront
    }

    private fun pager(storefront: StorefrontFragment) = storefront.requireView().findViewById<ViewPager>(R.id.pager)

    private fun tabs(storefront: StorefrontFragment) =
        (storefront.requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).getChildAt(0) as ViewGroup)

    @Test
    fun showsTheBackendsCategoriesAsTabsOpensTheAskedOneAndAChosenTabShowsItsProducts() {
        h.signIn()
        val storefront = open("c-pantry")
        val pager = pager(storefront)
        assertTrue(h.settleUntil { tabs(storefront).childCount == 3 })
        assertEquals(listOf("Fresh", "Pantry", "New this week"), AppHarness.texts(tabs(storefront)))
        assertEquals(1, pager.currentItem)

        tabs(storefront).getChildAt(0).performClick()
        h.settle()
        assertEquals(0, pager.currentItem)
        val page = (pager.adapter as CategoryPagerAdapter).getFragmentAt(0) as CategoryTabFragment
        assertTrue(h.settleUntil { (page.view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount ?: 0) == 9 })
        assertEquals(View.GONE, storefront.requireView().findViewById<View>(R.id.root_error).visibility)
    }

    @Test
    fun anUnknownCategoryOpensTheFirstTab() {
        h.signIn()
        val storefront = open("c-gone")
        assertTrue(h.settleUntil { tabs(storefront).childCount == 3 })
        assertEquals(0, pager(storefront).currentItem)
    }

    @Test
    fun categoriesTheBackendRefusesShowTheErrorViewAndItsRetryLoadsThemAgain() {
        val userId = h.backend.addUser(generalConsentDeclared = true)
        val storefront = open(null)
        val error = storefront.requireView().findViewById<View>(R.id.root_error)
        assertTrue(h.settleUntil { error.visibility == View.VISIBLE })
        assertEquals(0, tabs(storefront).childCount)

        h.signIn(userId)
        storefront.requireView().findViewById<View>(R.id.root_error_retry).performClick()
        assertTrue(h.settleUntil { tabs(storefront).childCount == 3 })
        assertEquals(View.GONE, error.visibility)
    }
}
