/*
 * Parcelable pair of a short and a long explanation string, both non-null.
 */
package com.raltarel.android.model.decorators

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UnavailabilityExplanation(
    val shortExplanation: String,
    val longExplanation: String
) : Parcelable
