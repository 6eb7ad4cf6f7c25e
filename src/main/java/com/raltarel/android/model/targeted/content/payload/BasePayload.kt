/*
 * Declares the parcelable base for payloads, each subclass reporting its kind through type.
 */
package com.raltarel.android.model.targeted.content.payload

import android.os.Parcelable

abstract class BasePayload : Parcelable {

    enum class Type {
        UNSUPPORTED,
        NOOP,
        GENERIC,
        SEARCH_TERMS,
        MGM,
        TEMPLATED
    }

    abstract val type: Type
}
