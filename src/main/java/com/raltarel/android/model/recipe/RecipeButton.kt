package com.raltarel.android.model.recipe

/**
 * Represents the types of actions associated with
 * a button in a recipe
 */
enum class RecipeButton {
  /**
   * ADD_ALL is the only concrete action; UNSUPPORTED names the rest.
   */
  ADD_ALL, UNSUPPORTED
}
