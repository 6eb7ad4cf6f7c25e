/*
 * Declares the single read-only name that implementing items expose, as CategoryItem does with its
 * name.
 */
package com.raltarel.android.model.listitems

interface INamedListItem {
  val itemName: String
}
