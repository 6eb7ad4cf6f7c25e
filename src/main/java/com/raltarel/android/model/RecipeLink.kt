package com.raltarel.android.model

import com.google.gson.annotations.SerializedName

/**
 * A recipe's link as the backend gives it to the recipe compiler: the recipe's name, its app link and
 * the products (selling units) it links, each with the quantity the recipe needs.
 */
data class RecipeLink(
    @SerializedName("name") val name: String?,
    @SerializedName("url") val url: String,
    @SerializedName("selling_unit_ids") val sellingUnitIds: Map<String, Int>?
)
