/*
 * Pairs an article id with its quantity; both stay private.
 */
package com.raltarel.android.model

data class Article(private val id: String, private val quantity: Int) {
}
