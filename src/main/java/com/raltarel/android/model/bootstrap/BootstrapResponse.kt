/*
 * Bootstrap payload with the landing tab id, the tabs, message polling behaviour, a
 * first-time-user flag and optional Braze and Datadog configs, parcelled by Parcelize.
 */
package com.raltarel.android.model.bootstrap

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BootstrapResponse(
        val landingTabId: String,
        val generalMessageBehaviour: GeneralMessageBehaviour,
        val tabs: List<Tab>,
        val firstTimeUser: Boolean,
        val brazeConfig: BrazeConfig? = null,
        val datadogConfig: DatadogConfig? = null
) : Parcelable
