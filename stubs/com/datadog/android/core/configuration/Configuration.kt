// Stand-in for the Datadog Android SDK (com.datadog.android.core.configuration.Configuration).
package com.datadog.android.core.configuration

import com.datadog.android.DatadogSite

class Configuration private constructor(
    val clientToken: String,
    val env: String,
    val variant: String,
    val site: DatadogSite?
) {
    class Builder(
        private val clientToken: String,
        private val env: String,
        private val variant: String
    ) {
        private var site: DatadogSite? = null

        fun useSite(site: DatadogSite): Builder {
            this.site = site
            return this
        }

        fun build(): Configuration = Configuration(clientToken, env, variant, site)
    }
}
