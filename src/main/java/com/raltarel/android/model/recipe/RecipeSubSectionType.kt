package com.raltarel.android.model.recipe

/**
 * Represents the types of entities found in a
 * recipe subSection
 */
enum class RecipeSubSectionType {
  /**
   * One constant per subclass; UNSUPPORTED is only the constructor default.
   */
  ARTICLES, INFO, PML, TEXT, UNSUPPORTED
}
