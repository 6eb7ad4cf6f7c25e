/*
 * Image sizes, each with an integer size; toString turns EXTRA_LARGE into "extra-large".
 */
package com.raltarel.android.model

import java.util.Locale

enum class ImageSize(val size: Int) {
    TINY(50),
    SMALL(150),
    MEDIUM(300),
    REGULAR(600),
    LARGE(1000),
    EXTRA_LARGE(2000);

    override fun toString() = name.toLowerCase(Locale.ENGLISH).replace("_", "-")
}
