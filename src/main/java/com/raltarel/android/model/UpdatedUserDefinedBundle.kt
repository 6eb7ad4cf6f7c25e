/*
 * Carries an optional new bundle name and its articles, empty by default.
 */
package com.raltarel.android.model

data class UpdatedUserDefinedBundle(
    val name: String? = null,
    val articles: List<Article> = emptyList()
)
