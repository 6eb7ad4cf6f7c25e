/*
 * Sealed parcelable base whose type tag names the concrete dynamic icon config.
 */
package com.raltarel.android.model.bootstrap

import android.os.Parcelable

sealed class DynamicIconConfig(val type: DynamicIconConfigType) : Parcelable
