/*
 * Mutable session holder whose values all start null, with feature flags empty by default.
 */
package com.raltarel.android.model

data class SessionInfo(
    var userId: String? = null,
    var firstName: String? = null,
    var accessToken: String? = null,
    var baseUrl: String? = null,
    var country: String? = null,
    var featureFlags: List<FeatureToggle> = emptyList()
)
