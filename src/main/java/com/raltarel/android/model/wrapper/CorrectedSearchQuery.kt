/*
 * Wraps a query string in a distinct type with value equality.
 */
package com.raltarel.android.model.wrapper

data class CorrectedSearchQuery(val query: String)
