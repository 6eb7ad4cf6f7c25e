package com.raltarel.android.ui.feature.recipecompiler

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.instance.InstanceHolder
import app.navigation.Navigator
import backend.Recipe
import com.raltarel.android.R
import com.raltarel.android.model.RecipeWrapper
import com.raltarel.android.navigation.navigator.ModuleNavigator
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness

/**
 * The recipe compiler card (its one caller, the older search screen, is left out, so a plain activity
 * holds it, as the search screen's openFragment would): it loads the chosen recipe's link from the
 * backend, shows the recipe with the products it links, and once shown hands the link to the current
 * navigator's openRecipeLink (no live navigator implements it, so the test's host navigator records
 * it). An unknown recipe shows the retry container; retry loads again.
 */
@RunWith(RobolectricTestRunner::class)
class RecipeCompilerTest {
    private val h = AppHarness()
    private val opened = mutableListOf<Pair<String, Map<*, *>?>>()

    @After
    fun stop() {
        h.shutdown()
    }

    private fun open(recipe: RecipeWrapper): AppCompatActivity {
        // The host navigator: records what the compiler asks ModuleNavigator to open.
        val navigator = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Navigator::class.java, ModuleNavigator::class.java)) { _, m, args ->
            if (m.name == "openRecipeLink") opened.add(args[0] as String to args[2] as Map<*, *>?)
            if (m.returnType == Boolean::class.javaPrimitiveType) false else null
        } as Navigator
        InstanceHolder.getInstance().provideRetryPolicy().setHost(navigator)
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val host = controller.setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, RecipeCompilerFragment.newInstance(recipe), "RecipeCompiler").commitNow()
        h.settle()
        return host
    }

    private fun view(host: AppCompatActivity) = host.supportFragmentManager.findFragmentByTag("RecipeCompiler")!!.requireView()

    @Test
    fun loadsTheRecipeLinkAndOpensItWithItsProducts() {
        h.signIn()
        val host = open(RecipeWrapper("r-pasta", "Pasta", 2, "20 min", null))
        val view = view(host)
        assertTrue(h.settleUntil { opened.isNotEmpty() })
        assertEquals("Pasta with tomato sauce", view.findViewById<TextView>(R.id.recipe_compiler_name).text.toString())
        assertEquals("3 products for this recipe", view.findViewById<TextView>(R.id.recipe_compiler_products).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.retry_container).visibility)
        assertEquals("shopapp://recipes/r-pasta" to mapOf("p-pasta" to 1, "p-tomatoes" to 2, "p-cheese" to 1), opened.single())

        // The card's close image closes the compiler.
        view.findViewById<View>(R.id.close).performClick()
        assertTrue(h.settleUntil { host.supportFragmentManager.findFragmentByTag("RecipeCompiler") == null })
        assertEquals(1, opened.size)
    }

    @Test
    fun anUnknownRecipeShowsRetryAndRetryLoadsItAgain() {
        h.signIn()
        val host = open(RecipeWrapper("r-salad", "Salad", 1, null, null))
        val view = view(host)
        assertTrue(h.settleUntil { view.findViewById<View>(R.id.retry_container).visibility == View.VISIBLE })
        assertTrue(h.backend.requests.any { it.startsWith("GET ") && it.contains("/recipes/r-salad/link") })
        assertTrue(opened.isEmpty())

        // Once the backend knows the recipe, retry loads it and the link opens.
        h.backend.addRecipe(Recipe("r-salad", "Tomato salad", mapOf("main" to mapOf("p-tomatoes" to 3))))
        view.findViewById<View>(R.id.recipe_compiler_retry).performClick()
        assertTrue(h.settleUntil { opened.isNotEmpty() })
        assertEquals("Tomato salad", view.findViewById<TextView>(R.id.recipe_compiler_name).text.toString())
        assertEquals("shopapp://recipes/r-salad" to mapOf("p-tomatoes" to 3), opened.single())
    }
}
