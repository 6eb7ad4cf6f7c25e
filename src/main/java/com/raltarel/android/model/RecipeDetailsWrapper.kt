/*
 * Pairs a recipe's details with the list items shown alongside them.
 */
package com.raltarel.android.model

import com.raltarel.android.model.listitems.ListItem

data class RecipeDetailsWrapper(
    val details: RecipeDetails,
    val articles: List<ListItem>
)
