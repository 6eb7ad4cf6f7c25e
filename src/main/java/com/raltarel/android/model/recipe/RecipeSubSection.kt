/*
 * Sealed set of four recipe content kinds; each subclass passes its own type tag, so the
 * UNSUPPORTED default stays unused here. Callers can branch on either the tag or the subclass.
 */
package com.raltarel.android.model.recipe

import com.raltarel.android.model.PMLRoot
import com.raltarel.android.model.listitems.RecipeArticleItem

/**
 * Represents the types of entities found in a
 * recipe
 */
sealed class RecipeSubSection(
  val type: RecipeSubSectionType = RecipeSubSectionType.UNSUPPORTED
) {
  class PmlSubSection(
    val content: PMLRoot
  ) : RecipeSubSection(RecipeSubSectionType.PML)

  /**
   * Only servings and notes may be null.
   */
  class InfoSubSection(
    val servings: Int?,
    val cookingTime: String,
    val linkTo: String,
    val ingredients: List<Ingredient>,
    val notes: String?
  ) : RecipeSubSection(RecipeSubSectionType.INFO)

  class TextSubSection(
    val content: String
  ) : RecipeSubSection(RecipeSubSectionType.TEXT)

  class ArticleSubSection(
    val articles: List<RecipeArticleItem>
  ) : RecipeSubSection(RecipeSubSectionType.ARTICLES)
}
