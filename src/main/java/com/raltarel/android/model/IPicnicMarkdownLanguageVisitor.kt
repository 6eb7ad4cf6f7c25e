/*
 * Visitor over markdown components, one overload per component type; each component's accept calls
 * visit(this) to pick the matching overload.
 */
package com.raltarel.android.model

interface IPicnicMarkdownLanguageVisitor {

    fun visit(paragraphComponent: ParagraphComponent)

    fun visit(titleComponent: TitleComponent)

    fun visit(imageComponent: ImageComponent)

    fun visit(buttonComponent: ButtonComponent)

    fun visit(buttonRowComponent: ButtonRowComponent)
}
