package suggest.product

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import app.command.ShoppingFragment
import backend.Household
import com.raltarel.android.R
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import com.raltarel.android.ui.widget.search.SearchEditText
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness

/**
 * Suggesting a product the store lacks: the dialog a mini-app's suggest-product link opens over
 * the home, and the suggestion it sends to the backend.
 */
@RunWith(RobolectricTestRunner::class)
class SuggestProductTest {
    private var harness: AppHarness? = null

    @After
    fun stop() {
        harness?.shutdown()
    }

    private class Home(val harness: AppHarness, val activity: FragmentActivity, val userId: String)

    private fun openHome(): Home {
        val harness = AppHarness().also { this.harness = it }
        val userId = harness.signIn(harness.backend.addUser(household = Household(2, 0, 0, 0), generalConsentDeclared = true))
        harness.launch()
        val home = harness.followStartedActivity()
        assertTrue("home: $home", home is TabNavigationActivity)
        return Home(harness, home as FragmentActivity, userId)
    }

    private fun shownPage(home: Home) = AppHarness.visibleFragments(home.activity).filterIsInstance<ShoppingFragment>().single()

    /** The page's mini-app opens the app's suggest-product link. */
    private fun openSuggestLink(home: Home, page: ShoppingFragment = shownPage(home)) {
        ElectrodeBridgeHolder.emitEvent(
            "com.midemex.shoppingapi.ern.api.event.openDeeplink",
            Bundle().apply {
                putString("viewId", page.instanceId)
                putString("link", "shopapp://suggest-product")
                putString("method", "PUSH")
            },
        )
        home.harness.settle()
    }

    private fun dialog(home: Home): SuggestProductFragment? =
        AppHarness.visibleFragments(home.activity).filterIsInstance<SuggestProductFragment>().singleOrNull()

    private fun shownDialog(home: Home): View {
        val view = dialog(home)?.view
        assertTrue("no dialog", view != null && view.isShown && view.findViewById<View>(R.id.content_container).isShown)
        return view!!
    }

    private fun click(home: Home, view: View) {
        view.performClick()
        home.harness.settle()
    }

    @Test
    fun productSuggestedFromTheSearchResultsReachesTheBackend() {
        val home = openHome()
        // No results for caviar: the results page offers to suggest it.
        val tabs = home.activity.findViewById<ViewGroup>(R.id.tab_container)
        click(home, tabs.getChildAt(1))
        click(home, home.activity.findViewById(R.id.search_bar))
        val field = home.activity.findViewById<SearchEditText>(R.id.search_product_field)
        field.setText("caviar")
        home.harness.settle()
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        home.harness.settle()
        val results = AppHarness.visibleFragments(home.activity).filterIsInstance<ShoppingFragment>()
            .single { it.initialProps.getString("pageId") == "search-page-results" }
        openSuggestLink(home, results)

        val dialog = shownDialog(home)
        assertEquals(listOf("Missing a product?", "Cancel", "Send"), AppHarness.texts(dialog))
        dialog.findViewById<EditText>(R.id.suggestion_input).setText("  Caviar ")
        click(home, dialog.findViewById(R.id.suggest_send))

        assertTrue(home.harness.settleUntil { home.harness.backend.suggestions(home.userId).isNotEmpty() })
        assertEquals(listOf("Caviar"), home.harness.backend.suggestions(home.userId))
        assertTrue(home.harness.settleUntil { dialog(home) == null })
        // The search results are still there under it.
        assertTrue(results.isVisible)
    }

    @Test
    fun blankSuggestionIsNotSentAndTheDialogStaysOpen() {
        val home = openHome()
        openSuggestLink(home)
        val dialog = shownDialog(home)

        dialog.findViewById<EditText>(R.id.suggestion_input).setText("   ")
        click(home, dialog.findViewById(R.id.suggest_send))
        home.harness.settle()

        shownDialog(home)
        assertFalse(home.harness.backend.requests.contains("POST /api/15/user/suggestion"))
    }

    @Test
    fun cancelOrATapBesideTheCardClosesTheDialogWithoutSending() {
        val home = openHome()
        openSuggestLink(home)
        var dialog = shownDialog(home)
        dialog.findViewById<EditText>(R.id.suggestion_input).setText("Caviar")
        click(home, dialog.findViewById(R.id.suggest_cancel))
        assertTrue(dialog(home) == null)

        openSuggestLink(home)
        dialog = shownDialog(home)
        dialog.findViewById<EditText>(R.id.suggestion_input).setText("Caviar")
        click(home, dialog.findViewById(R.id.suggestion_card_container))
        assertTrue(dialog(home) == null)

        assertFalse(home.harness.backend.requests.contains("POST /api/15/user/suggestion"))
        assertEquals(emptyList<String>(), home.harness.backend.suggestions(home.userId))
    }
}
