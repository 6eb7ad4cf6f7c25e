/*
 * Three consent kinds; ConsentRequest parcels its type as one of these.
 */
package com.raltarel.android.model

enum class ConsentType {
    CONSENT_REQUEST,

    CONSENT_SETTING,

    CONSENT_PUSH
}
