package com.raltarel.android.ui.feature.product.menu

import app.instance.InstanceHolder
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.ReplaceableItem
import com.raltarel.android.ui.feature.product.menu.ProductMenuViewModel.AvailabilityState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness
import testsupport.Shopper
import viewmodel.LiveDataResult
import viewmodel.ResultStatus

/**
 * The product menu's state (its fragment is still left out): the product's quantity is read from
 * the backend's cart, an unavailable cart item offers its first replacement as the alternative, and
 * a cart the backend refuses leaves the quantity in error.
 */
@RunWith(RobolectricTestRunner::class)
class ProductMenuViewModelTest {
    private val h = AppHarness()
    private val component = InstanceHolder.getInstance()
    private val viewModel = ProductMenuViewModel(component.provideDispatchers(), component.provideCartProvider(),
        component.provideSchedulerProvider())

    @After
    fun stop() {
        h.shutdown()
    }

    private fun quantities(): MutableList<LiveDataResult<Int>> =
        mutableListOf<LiveDataResult<Int>>().also { seen -> viewModel.quantity().observeForever { seen.add(it) } }

    @Test
    fun showsTheCartQuantityOfAnAvailableProduct() {
        val user = h.signIn()
        Shopper(h).fillCart(user, mapOf("p-milk" to 2, "p-coffee" to 1))
        val seen = quantities()

        viewModel.setup(ProductMenuItem("p-milk", name = "Whole milk"), null)
        assertTrue(h.settleUntil { seen.last().status == ResultStatus.SUCCESS })
        assertEquals(ResultStatus.LOADING, seen.first().status)
        assertEquals(2, seen.last().value)
        assertEquals("Whole milk", viewModel.product().value!!.name)
        assertEquals(AvailabilityState.AVAILABLE to false, viewModel.availability().value)
    }

    @Test
    fun offersTheFirstReplacementOfAnUnavailableItem() {
        val user = h.signIn()
        h.backend.setUnavailable("p-milk", listOf("p-eggs", "p-cheese"), "Sold out at the farm.")
        Shopper(h).fillCart(user, mapOf("p-milk" to 2))
        val cart = component.provideDispatchers()
        cart.retrieveShoppingCart(false).subscribe({}, {})
        // The cart's own sold-out line, as the basket hands it to the menu.
        assertTrue(h.settleUntil { cart.findListItem("p-milk")?.getReplacements()?.isNotEmpty() == true })
        val milk: ReplaceableItem = cart.findListItem("p-milk")!!
        val opened = mutableListOf<Pair<String?, ReplaceableItem?>>()
        viewModel.openAlternative().observeForever { opened.add(it) }

        viewModel.setup(ProductMenuItem("p-milk"), milk)
        assertEquals(AvailabilityState.UNAVAILABLE_IN_BASKET to true, viewModel.availability().value)
        viewModel.showAlternative(milk)
        assertEquals(listOf("p-eggs" to milk), opened)
        // Nothing to replace: nothing opens.
        viewModel.showAlternative(null)
        assertEquals(1, opened.size)

        // Sold out and not in the basket, without replacements: no stepper and no alternative.
        viewModel.setup(ProductMenuItem("p-tea"), ListItem().apply { id = "p-tea" })
        assertEquals(AvailabilityState.UNAVAILABLE_IN_STORE to false, viewModel.availability().value)
    }

    @Test
    fun aRefusedCartLeavesTheQuantityInError() {
        val user = h.signIn()
        Shopper(h).fillCart(user, mapOf("p-milk" to 2))
        h.backend.expireSessionsOf(user)
        val seen = quantities()

        viewModel.setup(ProductMenuItem("p-milk"), null)
        assertTrue(h.settleUntil { seen.last().status == ResultStatus.ERROR })
        assertNull(seen.last().value)
        assertTrue(seen.none { it.status == ResultStatus.SUCCESS })
    }
}
