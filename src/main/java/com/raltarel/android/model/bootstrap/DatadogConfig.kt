/*
 * Holds the Datadog RUM session and APM trace sample rates, parcelled via Parcelize.
 */
package com.raltarel.android.model.bootstrap

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DatadogConfig(
    val rumSessionSampleRate: Float,
    val apmTraceSampleRate: Float
) : Parcelable
