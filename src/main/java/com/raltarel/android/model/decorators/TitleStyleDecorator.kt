/*
 * Decorator tagged TITLE_STYLE holding a list of Style entries, each with its own Position.
 */
package com.raltarel.android.model.decorators

import kotlinx.parcelize.Parcelize

@Parcelize
data class TitleStyleDecorator(
    val styles: List<Style>
) : Decorator(Decorator.Type.TITLE_STYLE)
