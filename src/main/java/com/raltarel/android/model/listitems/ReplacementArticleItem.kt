/*
 * Single article of type REPLACEMENT that records which kind of replacement it is.
 */
package com.raltarel.android.model.listitems

data class ReplacementArticleItem(val replacementType: ReplacementType) : SingleArticleItem(Type.REPLACEMENT) {
    enum class ReplacementType {
        ALTERNATIVE,
        EXACT,
        EQUIVALENT
    }
}
