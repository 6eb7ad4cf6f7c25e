package com.raltarel.android.ui.feature.userdefinedbundles

import account.ServiceRegistry
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R
import com.raltarel.android.model.ImageUploadContext
import com.raltarel.android.model.UserDefinedBundleDetails
import com.raltarel.android.ui.widget.search.SearchEditText
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import testsupport.AppHarness

/**
 * The bundle compiler (nothing in the program opens it, so a plain activity holds it): a new bundle
 * gets its ingredients from the search and is saved in the backend, which closes the compiler; a
 * saved one is shown, put in the cart, edited (also through the search, whose picks join the edits
 * and whose empty results leave them), given the photo screen's photo and deleted. The compiler's own checks: no name, no
 * articles; and a bundle the backend no longer has shows the error dialog.
 */
@RunWith(RobolectricTestRunner::class)
class UserDefinedBundleCompilerTest {
    private val h = AppHarness()
    private lateinit var host: AppCompatActivity

    @After
    fun stop() {
        h.shutdown()
    }

    private fun open(details: UserDefinedBundleDetails?): View {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        host = controller.setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, UserDefinedBundleCompilerFragment.newInstance(details, null), TAG).commitNow()
        h.settle()
        return host.findViewById(android.R.id.content)
    }

    private fun closed() = host.supportFragmentManager.findFragmentByTag(TAG) == null

    private fun tap(view: View, id: Int) {
        view.findViewById<View>(id).performClick()
        h.settle()
    }

    private fun rows(view: View) = view.findViewById<RecyclerView>(R.id.lv_articles).children.map { (it as TextView).text.toString() }.toList()

    private fun bundlesRequests() = h.backend.requests.count { it.contains("/user_bundles") }

    @Test
    fun aNewBundleTakesSearchedIngredientsAndIsSavedWithItsName() {
        val user = h.signIn()
        var view = open(null)
        // Neither a name nor an ingredient: saving asks for the name and sends nothing.
        tap(view, R.id.btn_bundle_action)
        assertEquals(0, bundlesRequests())

        tap(view, R.id.ll_add_ingredient)
        view.findViewById<SearchEditText>(R.id.search_product_field).setText("tom")
        assertTrue(h.settleUntil { view.findViewById<RecyclerView?>(R.id.suggestions_recyclerview)?.childCount == 1 })
        view.findViewById<RecyclerView>(R.id.suggestions_recyclerview).getChildAt(0).performClick()
        tap(view, R.id.btn_close)
        view = host.findViewById(android.R.id.content)
        assertEquals(listOf("Tomatoes  1.99"), rows(view))

        view.findViewById<EditText>(R.id.et_bundle_name).setText("Salad")
        tap(view, R.id.btn_bundle_action)
        assertTrue(h.settleUntil { closed() })
        val saved = h.backend.bundles(user).single()
        assertEquals("Salad" to mapOf("p-tomatoes" to 1), saved.name to saved.articles)
    }

    @Test
    fun aSavedBundleGoesInTheCartIsEditedAndDeleted() {
        val user = h.signIn()
        val id = h.backend.addBundle(user, "Pasta night", mapOf("p-pasta" to 1, "p-cheese" to 1))
        val view = open(UserDefinedBundleDetails(id, "Pasta night"))
        assertTrue(h.settleUntil { rows(view).size == 2 })
        assertEquals("Pasta night", view.findViewById<TextView>(R.id.txt_bundle_name).text.toString())

        tap(view, R.id.btn_bundle_action)
        assertTrue(h.settleUntil { h.backend.cartContents(user) == mapOf("p-pasta" to 1, "p-cheese" to 1) })

        // Editing: a tapped row leaves the bundle; updating saves it and shows the bundle again.
        tap(view, R.id.btn_edit_bundle)
        view.findViewById<RecyclerView>(R.id.lv_articles).getChildAt(1).performClick()
        h.settle()
        tap(view, R.id.btn_bundle_action)
        assertTrue(h.settleUntil { h.backend.bundles(user).single().articles == mapOf("p-pasta" to 1) })
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.btn_edit_bundle).visibility)

        // The photo screen's result: the uploaded photo becomes the bundle's.
        val image = ServiceRegistry.deliveryService.uploadImage(ImageUploadContext.USER_DEFINED_BUNDLE,
            MultipartBody.Part.createFormData("image", "bundle.jpg", byteArrayOf(1, 2, 3).toRequestBody())).blockingGet()
        host.supportFragmentManager.findFragmentByTag(TAG)!!.childFragmentManager.findFragmentById(R.id.module_container_content)!!
            .onActivityResult(15, Activity.RESULT_OK, Intent().putExtra("extra_picture_url_prefix", image.urlPrefix).putExtra("extra_image_id", image.id))
        assertTrue(h.settleUntil { h.backend.bundles(user).single().imageId == image.id })

        // A bundle left without articles is not saved.
        tap(view, R.id.btn_edit_bundle)
        view.findViewById<RecyclerView>(R.id.lv_articles).getChildAt(0).performClick()
        h.settle()
        val before = bundlesRequests()
        tap(view, R.id.btn_bundle_action)
        assertEquals(before, bundlesRequests())

        tap(view, R.id.img_delete_bundle)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_positive_button).performClick()
        assertTrue(h.settleUntil { closed() })
        assertTrue(h.backend.bundles(user).isEmpty())
    }

    @Test
    fun editsKeptThroughTheSearchAreUpdatedTogether() {
        val user = h.signIn()
        val id = h.backend.addBundle(user, "Pasta night", mapOf("p-pasta" to 1, "p-cheese" to 1))
        var view = open(UserDefinedBundleDetails(id, "Pasta night"))
        assertTrue(h.settleUntil { rows(view).size == 2 })
        tap(view, R.id.btn_edit_bundle)
        view.findViewById<RecyclerView>(R.id.lv_articles).getChildAt(1).performClick()
        h.settle()
        fun search(term: String, pick: Boolean) {
            tap(view, R.id.ll_add_ingredient)
            view.findViewById<SearchEditText>(R.id.search_product_field).setText(term)
            h.settle()
            if (pick) {
                assertTrue(h.settleUntil { view.findViewById<RecyclerView?>(R.id.suggestions_recyclerview)?.childCount == 1 })
                view.findViewById<RecyclerView>(R.id.suggestions_recyclerview).getChildAt(0).performClick()
            }
            tap(view, R.id.btn_close)
            view = host.findViewById(android.R.id.content)
        }
        search("tom", pick = true)
        search("ric", pick = true)
        // A search that finds nothing leaves the edits as they were.
        search("zzz", pick = false)
        assertEquals(listOf("Penne pasta  1.19", "Tomatoes  1.99", "Basmati rice  2.29"), rows(view))
        assertEquals(View.GONE, view.findViewById<View>(R.id.btn_edit_bundle).visibility)

        tap(view, R.id.btn_bundle_action)
        assertTrue(h.settleUntil { h.backend.bundles(user).single().articles == mapOf("p-pasta" to 1, "p-tomatoes" to 1, "p-rice" to 1) })
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.btn_edit_bundle).visibility)
    }

    @Test
    fun aBundleTheBackendNoLongerHasShowsTheError() {
        h.signIn()
        open(UserDefinedBundleDetails("bundle-gone", "Old"))
        assertTrue(h.settleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertTrue(h.backend.requests.any { it.startsWith("GET ") && it.contains("/user_bundles/bundle-gone") })
    }

    companion object {
        private const val TAG = "UserDefinedBundleCompiler"
    }
}
