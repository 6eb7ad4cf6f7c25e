package com.raltarel.android.model

/**
 * Country codes. Format according to  ISO 3166 alpha-2.
 */
enum class Country {
    /**
     * Only these three countries can be represented; other codes have no constant.
     */
    NL,
    DE,
    FR
}
