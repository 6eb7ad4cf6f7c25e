/*
 * Sealed parcelable base for tab icons; subclasses pass their TabIconType.
 */
package com.raltarel.android.model.bootstrap

import android.os.Parcelable

sealed class TabIcon(
    val type: TabIconType,
    val allowTintColor: Boolean? = true
) : Parcelable
