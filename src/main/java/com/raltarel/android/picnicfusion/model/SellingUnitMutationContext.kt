/*
 * Sealed base for selling-unit mutation contexts, each tagged with a context type.
 */
package com.raltarel.android.picnicfusion.model

sealed class SellingUnitMutationContext(val type: SellingUnitMutationContextType)
