/*
 * Answers feature-toggle queries from the signed-in account's user info. When no user is present,
 * it returns an empty toggle list or false.
 */
package app.features

import account.AccountManager
import app.delivery.DeviceTagProvider
import app.ui.AndroidUtils
import com.raltarel.android.model.FeatureToggle

class FeatureFlags(
    private val accountControl: AccountManager,
    private val experimentDeviceTagProvider: DeviceTagProvider,
) {

    private var featureCache = mutableMapOf<String, Boolean>()

    fun hasUser(): Boolean = accountControl.userInfo != null

    fun featureToggles(): List<FeatureToggle> {
        val userInfo = accountControl.userInfo
        val toggles = userInfo?.featureToggles
        return toggles ?: emptyList()

    }

    fun isFeatureEnabled(name: String): Boolean {

        // In debug builds, a cached entry for the name overrides the account's answer. Otherwise,
        // a missing user yields false.
        if (AndroidUtils.isDebugBuild() && featureCache.containsKey(name)) {
            return featureCache[name] as Boolean
        } else {
            return accountControl.userInfo?.isFeatureEnabled(name) ?: false
        }
    }
}
