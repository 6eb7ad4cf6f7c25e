package com.raltarel.android.ui.dialog.unfinishedpromos

import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.dialog.BaseDialog
import com.raltarel.android.R
import com.raltarel.android.model.BundleProduct
import com.raltarel.android.model.PromoProgress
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
 * The unfinished-promotions dialog (its caller, the older basket, is left out, so a plain activity
 * shows it): it lists the promotions it was given, with their product images from the backend, and
 * tells its host which button closed it; opened without its arguments it shows an empty list.
 */
@RunWith(RobolectricTestRunner::class)
class UnfinishedPromosDialogTest {
    private val h = AppHarness()
    private val clicked = mutableListOf<Int>()

    @After
    fun stop() {
        h.shutdown()
    }

    private fun show(dialog: UnfinishedPromosDialog): Pair<AppCompatActivity, View> {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val host = controller.setup().get()
        dialog.listener = object : BaseDialog.IOnDialogClickListener {
            override fun onDismissed(dialog: BaseDialog) = Unit
            override fun onDialogButtonClicked(dialog: BaseDialog, view: View) {
                clicked += view.id
            }
        }
        dialog.show(host.supportFragmentManager, "UnfinishedPromosDialog")
        h.settle()
        return host to Shopper.dialogs(host).single().dialog!!.window!!.decorView
    }

    private fun promo(id: String, label: String, bundle: List<BundleProduct>?) = PromoProgress(
        PromoProgress.PromoType.BUNDLE, id, label, 3, listOf("p-cheese"), 150, bundle, "Buy 3, pay 2", null, null
    )

    @Test
    fun listsThePromotionsAndClosesThroughTheChosenButton() {
        h.signIn()
        val promos = arrayListOf(
            promo("promo-1", "Cheese 3 for 2", listOf(BundleProduct("p-cheese", "img-p-cheese"))),
            promo("promo-2", "Coffee week", null)
        )
        val (host, view) = show(UnfinishedPromosDialog.createFromResources(h.app.resources, "resolve", promos))
        assertEquals(h.app.getString(R.string.Basket_EditBasket_UnfinishedPromotionDialog_Title_COPY),
            view.findViewById<TextView>(R.id.dialog_title).text.toString())
        val list = view.findViewById<ListView>(R.id.dialog_list_view)
        assertEquals(2, list.adapter.count)
        val texts = AppHarness.texts(view)
        assertTrue(texts.toString(), texts.containsAll(listOf("Cheese 3 for 2", "Coffee week", "Buy 3, pay 2")))
        assertTrue(h.settleUntil { h.backend.requests.any { it.startsWith("GET /static/images/img-p-cheese/") } })

        view.findViewById<View>(R.id.dialog_button_take_promotion).performClick()
        h.settle()
        assertEquals(listOf(R.id.dialog_button_take_promotion), clicked)
        assertTrue(Shopper.dialogs(host).isEmpty())
    }

    @Test
    fun withoutArgumentsShowsAnEmptyListAndTheIgnoreButtonCloses() {
        val (host, view) = show(UnfinishedPromosDialog())
        assertEquals(0, view.findViewById<ListView>(R.id.dialog_list_view).adapter.count)
        view.findViewById<View>(R.id.dialog_button).performClick()
        h.settle()
        assertEquals(listOf(R.id.dialog_button), clicked)
        assertTrue(Shopper.dialogs(host).isEmpty())
    }
}
