/*
 * The kinds of selling-unit mutation context a context can be tagged with.
 */
package com.raltarel.android.picnicfusion.model

enum class SellingUnitMutationContextType {
    RECIPE,
    RECIPES,
}
