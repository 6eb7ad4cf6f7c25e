/*
 * Holds a Braze authentication token, parcelled through Parcelize.
 */
package com.raltarel.android.model.bootstrap

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BrazeConfig(val authenticationToken: String) : Parcelable
