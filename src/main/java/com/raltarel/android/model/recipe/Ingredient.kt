/*
 * Pairs a quantity and a name, both free-form strings, with value equality.
 */
package com.raltarel.android.model.recipe

data class Ingredient(
  val quantity: String,
  val name: String
)
