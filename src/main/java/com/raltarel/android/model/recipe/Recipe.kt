/*
 * Bundles a recipe's text, image strings, ordered sections and saved flag.
 */
package com.raltarel.android.model.recipe

data class Recipe(
  val id: String,
  val name: String,
  val description: String,
  val images: List<String>,
  val sections: List<RecipeSection>,
  val saved: Boolean
)
