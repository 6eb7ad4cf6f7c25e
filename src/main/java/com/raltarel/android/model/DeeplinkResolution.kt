/*
 * Plain value holding one url string; unlike DeepLinkAction it is not parcelable.
 */
package com.raltarel.android.model

data class DeeplinkResolution(val url: String)
