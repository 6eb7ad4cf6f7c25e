package com.raltarel.android.ui.feature.recipecompiler

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.raltarel.android.R

/**
 * The recipe compiler's card content: the recipe image and name with the number of products the
 * recipe links, or the retry container when the link could not be loaded. Its close image and retry
 * button report to the [Listener].
 */
class RecipeCompilerView(context: Context) : FrameLayout(context) {

    interface Listener {
        fun onRetry()
        fun animateCardClose()
    }

    private var listener: Listener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_recipe_compiler, this, true)
        findViewById<View>(R.id.close).setOnClickListener { listener?.animateCardClose() }
        findViewById<View>(R.id.recipe_compiler_retry).setOnClickListener { listener?.onRetry() }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /** A null [flavour] means the link could not be loaded. */
    fun setData(flavour: String?, recommendedSellingIds: Map<String, Int>?) {
        findViewById<View>(R.id.retry_container).visibility = if (flavour == null) View.VISIBLE else View.GONE
        findViewById<View>(R.id.recipe_compiler_content).visibility = if (flavour == null) View.GONE else View.VISIBLE
        if (flavour == null) return
        findViewById<TextView>(R.id.recipe_compiler_name).text = flavour
        val count = recommendedSellingIds?.size ?: 0
        findViewById<TextView>(R.id.recipe_compiler_products).text =
            resources.getQuantityString(R.plurals.recipe_compiler_products, count, count)
    }
}
