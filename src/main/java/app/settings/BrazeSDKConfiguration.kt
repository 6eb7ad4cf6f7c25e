package app.settings

/**
 * Models the Braze SDK configuration.
 * @param enabled a flag of the braze SDK usage
 */
data class BrazeSDKConfiguration(val enabled: Boolean)
