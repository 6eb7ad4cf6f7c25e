/*
 * Picks the concrete SellingUnitMutationContext class from the JSON object's "type" field, for
 * gson-fire polymorphic parsing.
 */
package com.raltarel.android.picnicfusion.model

import com.google.gson.JsonElement
import io.gsonfire.TypeSelector
import timber.log.Timber

class SellingUnitMutationContextTypeSelector : TypeSelector<SellingUnitMutationContext> {
    override fun getClassForElement(readElement: JsonElement): Class<out SellingUnitMutationContext>? {
        // Expects an object with a string "type"; any other element shape makes these accessors
        // throw.
        val type = readElement.asJsonObject["type"].asString
        return subTypes[type] ?: run {
            Timber.i("No subtype registered for $type")
            null
        }
    }

    /**
     * "RECIPE" and "RECIPES" both map to the recipe context; any other value is logged and yields
     * null.
     */
    private val subTypes = mapOf(
        "RECIPE" to SellingUnitMutationRecipeContext::class.java,
        "RECIPES" to SellingUnitMutationRecipeContext::class.java,
    )
}
