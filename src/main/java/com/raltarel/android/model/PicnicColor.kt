/*
 * Fixed set of named colors, used as the optional text color of ParagraphComponent.
 */
package com.raltarel.android.model

enum class PicnicColor {
    BLACK,
    BLUE1,
    BLUE2,
    GREEN1,
    GREEN2,
    GREEN3,
    GREEN4,
    GREEN5,
    GREY0,
    GREY1,
    GREY2,
    GREY3,
    GREY4,
    GREY5,
    ORANGE1,
    RED1,
    RED2,
    WHITE,
    YELLOW1,
    YELLOW2,
    UNSUPPORTED
}
