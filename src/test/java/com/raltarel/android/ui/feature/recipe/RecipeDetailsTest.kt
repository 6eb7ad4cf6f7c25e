package com.raltarel.android.ui.feature.recipe

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.instance.InstanceHolder
import backend.Recipe
import com.raltarel.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness

/**
 * The recipe details screen (nothing in the app opens it yet, so a plain activity holds it with the
 * arguments it reads): it shows a recipe from the backend, saves it with the favourite button (with
 * recipe saving on), and its section's add-all button puts the section's products in the cart. An
 * unknown recipe shows the error view; retry loads again.
 */
@RunWith(RobolectricTestRunner::class)
class RecipeDetailsTest {
    private val h = AppHarness()

    @After
    fun stop() {
        h.shutdown()
    }

    private fun open(recipeId: String): View {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val host = controller.setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, RecipeDetailsFragment().apply { arguments = RecipeDetailsFragment.createArgs(recipeId) }, "RecipeDetails")
            .commitNow()
        h.settle()
        return host.supportFragmentManager.findFragmentByTag("RecipeDetails")!!.requireView()
    }

    private fun rowTexts(view: View) =
        view.findViewById<RecyclerView>(R.id.recipe_list).children.filterIsInstance<TextView>().map { it.text.toString() }.toList()

    @Test
    fun showsTheRecipeSavesItAndAddsASectionToTheCart() {
        val user = h.backend.addUser(generalConsentDeclared = true)
        h.backend.setFeatureToggles(user, listOf("RECIPE_SAVING"))
        h.signIn(user)
        var userInfoLoaded = false
        InstanceHolder.getInstance().provideLocalStore().refreshUserInfo().subscribe({ userInfoLoaded = true }, { throw it })
        assertTrue(h.settleUntil { userInfoLoaded })
        val view = open("r-pasta")
        assertTrue(h.settleUntil { rowTexts(view).isNotEmpty() })
        assertEquals("Pasta with tomato sauce", view.findViewById<Toolbar>(R.id.toolbar).title)
        assertTrue(rowTexts(view).containsAll(listOf("Pasta with tomato sauce", "3 products")))

        view.findViewById<View>(R.id.favorite_button).performClick()
        assertTrue(h.settleUntil { h.backend.savedRecipes(user) == listOf("r-pasta") })

        view.findViewById<View>(R.id.recipe_section_add_all).performClick()
        assertTrue(h.settleUntil { h.backend.cartContents(user) == mapOf("p-pasta" to 1, "p-tomatoes" to 2, "p-cheese" to 1) })
    }

    @Test
    fun anUnknownRecipeShowsTheErrorAndRetryLoadsIt() {
        h.signIn()
        val view = open("r-salad")
        assertTrue(h.settleUntil { view.findViewById<View>(R.id.recipes_generic_error)?.visibility == View.VISIBLE })
        assertFalse(view.findViewById<RecyclerView>(R.id.recipe_list).childCount > 0)

        h.backend.addRecipe(Recipe("r-salad", "Tomato salad", mapOf("main" to mapOf("p-tomatoes" to 3))))
        view.findViewById<View>(R.id.generic_error_retry_button).performClick()
        assertTrue(h.settleUntil { rowTexts(view).contains("Tomato salad") })
        assertEquals(View.GONE, view.findViewById<View>(R.id.recipes_generic_error).visibility)
    }
}
