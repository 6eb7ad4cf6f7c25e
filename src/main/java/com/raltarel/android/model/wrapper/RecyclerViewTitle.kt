/*
 * Mutable title text for a list, with an optional SubtitleData.
 */
package com.raltarel.android.model.wrapper

data class RecyclerViewTitle(var title: String, var subTitle: SubtitleData? = null)
