/*
 * Decorator tagged SPLIT_COUNT_LABEL that carries a single label string as its payload.
 */
package com.raltarel.android.model.decorators

import kotlinx.parcelize.Parcelize

@Parcelize
data class SplitCountLabelDecorator(
    val label: String
) : Decorator(Decorator.Type.SPLIT_COUNT_LABEL)
