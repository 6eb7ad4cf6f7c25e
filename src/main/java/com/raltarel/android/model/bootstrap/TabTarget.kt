/*
 * Sealed parcelable base for tab targets; each subclass passes its TabTargetType.
 */
package com.raltarel.android.model.bootstrap

import android.os.Parcelable

sealed class TabTarget(
    val type: TabTargetType
) : Parcelable
