/*
 * Plain value holder for a single path string, without Parcelable support.
 */
package com.raltarel.android.model.bootstrap

data class PreloadData(
    val path: String
)
