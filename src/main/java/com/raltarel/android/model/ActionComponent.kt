/*
 * Sealed root for action components, each parcelable through ParcelableValue.
 */
package com.raltarel.android.model

import app.parcel.ParcelableValue

sealed class ActionComponent : ParcelableValue
