/*
 * Groups subsections under a header; the button may be null.
 */
package com.raltarel.android.model.recipe

data class RecipeSection(
  val id: String,
  val header: String,
  val button: RecipeButton?,
  val subSections: List<RecipeSubSection>
)
