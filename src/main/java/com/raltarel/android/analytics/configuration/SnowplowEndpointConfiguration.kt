/*
 * Holds Snowplow emitter settings: an optional endpoint, an insecure default, and DefaultGroup
 * buffering.
 */
package com.raltarel.android.analytics.configuration

import androidx.annotation.Keep
import com.snowplowanalytics.snowplow.tracker.emitter.BufferOption

data class SnowplowEndpointConfiguration(
    @Keep
    val endpoint: String? = null,
    @Keep
    val secure: Boolean = false,
    @Keep
    val bufferOption: BufferOption = BufferOption.DefaultGroup
)
