/*
 * Fixed priorities spaced by 10, from NONE at 0 to UNSUPPORTED at 40.
 */
package com.raltarel.android.model.decorators

enum class ArticleIssueResolutionType(val priority: Int) {
    NONE(0),
    FREE_IN_BASKET(10),
    REFUND(20),
    SUBSTITUTED(30),
    UNSUPPORTED(40);
}
