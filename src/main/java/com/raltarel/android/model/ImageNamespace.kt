/*
 * Image namespaces; value is the lowercase name, e.g. RECIPES gives "recipes".
 */
package com.raltarel.android.model

import java.util.Locale

enum class ImageNamespace {
    RECIPES;

    val value: String
        get() = name.toLowerCase(Locale.ENGLISH)
}
