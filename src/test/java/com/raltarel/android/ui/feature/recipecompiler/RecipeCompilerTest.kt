package com.raltarel.android.ui.feature.recipecompiler

import android.view.View
import android.widget.TextView
import app.command.ShoppingFragment
import backend.Recipe
import com.raltarel.android.R
import com.raltarel.android.model.RecipeWrapper
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness
import testsupport.Shopper

/**
 * The recipe compiler card (its one caller, the older search screen, is left out, so it is shown
 * over the tabbed home, as the search screen's openFragment would): it loads the chosen recipe's
 * link from the backend, shows the recipe with the products it links, and once shown hands the link
 * to the home's current navigator, whose link handler opens the recipe's page. An unknown recipe
 * shows the retry container; retry loads again.
 */
@RunWith(RobolectricTestRunner::class)
class RecipeCompilerTest {
    private val h = AppHarness()

    @After
    fun stop() {
        h.shutdown()
    }

    private fun open(recipe: RecipeWrapper): TabNavigationActivity {
        val home = Shopper(h).openHome()
        home.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, RecipeCompilerFragment.newInstance(recipe), "RecipeCompiler").commitNow()
        h.settle()
        return home
    }

    private fun view(home: TabNavigationActivity) = home.supportFragmentManager.findFragmentByTag("RecipeCompiler")!!.requireView()

    private fun recipePages(home: TabNavigationActivity) = AppHarness.visibleFragments(home).filterIsInstance<ShoppingFragment>()
        .filter { it.initialProps.getString("pageId") == "recipe-details-page" }.map { it.initialProps.getString("requestParams") }

    @Test
    fun loadsTheRecipeLinkAndOpensItsPage() {
        val home = open(RecipeWrapper("r-pasta", "Pasta", 2, "20 min", null))
        val view = view(home)
        assertTrue(h.settleUntil { recipePages(home).isNotEmpty() })
        assertEquals(listOf("recipe_id=r-pasta"), recipePages(home))
        assertEquals("Pasta with tomato sauce", view.findViewById<TextView>(R.id.recipe_compiler_name).text.toString())
        assertEquals("3 products for this recipe", view.findViewById<TextView>(R.id.recipe_compiler_products).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.retry_container).visibility)

        // The card's close image closes the compiler.
        view.findViewById<View>(R.id.close).performClick()
        assertTrue(h.settleUntil { home.supportFragmentManager.findFragmentByTag("RecipeCompiler") == null })
    }

    @Test
    fun anUnknownRecipeShowsRetryAndRetryLoadsItAgain() {
        val home = open(RecipeWrapper("r-salad", "Salad", 1, null, null))
        val view = view(home)
        assertTrue(h.settleUntil { view.findViewById<View>(R.id.retry_container).visibility == View.VISIBLE })
        assertTrue(h.backend.requests.any { it.startsWith("GET ") && it.contains("/recipes/r-salad/link") })
        assertTrue(recipePages(home).isEmpty())

        // Once the backend knows the recipe, retry loads it and its page opens.
        h.backend.addRecipe(Recipe("r-salad", "Tomato salad", mapOf("main" to mapOf("p-tomatoes" to 3))))
        view.findViewById<View>(R.id.recipe_compiler_retry).performClick()
        assertTrue(h.settleUntil { recipePages(home).isNotEmpty() })
        assertEquals("Tomato salad", view.findViewById<TextView>(R.id.recipe_compiler_name).text.toString())
        assertEquals(listOf("recipe_id=r-salad"), recipePages(home))
    }
}
