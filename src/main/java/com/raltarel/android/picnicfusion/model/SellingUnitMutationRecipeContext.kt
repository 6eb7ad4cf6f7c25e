/*
 * A recipe mutation context read from JSON that exposes one section id, drawn from three possible
 * keys.
 */
package com.raltarel.android.picnicfusion.model

import com.google.gson.annotations.SerializedName

/**
 * Example: for {"recipe_section_id":"a","recipe_ingredient_type":"b"} with no section_id,
 * sectionId is "a".
 */
class SellingUnitMutationRecipeContext(
    @SerializedName("recipe_id") val recipeId: String?,
    @SerializedName("section_id") private val rawSectionId: String?,
    @SerializedName("recipe_section_id") private val recipeSectionId: String?,
    @SerializedName("recipe_ingredient_type") private val recipeIngredientType: String?,
) : SellingUnitMutationContext(SellingUnitMutationContextType.RECIPE) {

    // Falls back to the alternative keys, then to an empty string
    val sectionId: String
        get() = rawSectionId ?: recipeSectionId ?: recipeIngredientType ?: ""
}
