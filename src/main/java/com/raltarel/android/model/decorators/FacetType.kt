/*
 * Selection modes a Facet can carry, parcelled by their names.
 */
package com.raltarel.android.model.decorators

enum class FacetType {
    EXCLUSIVE,
    INCLUSIVE,
    UNSUPPORTED
}
