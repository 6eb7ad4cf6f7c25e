/*
 * Wraps an optional analytics payload as a Parcelable whose parcel code Parcelize generates;
 * describeContents reports no special contents.
 */
package com.raltarel.android.model.household

import android.os.Parcelable
import com.raltarel.android.model.AnalyticsPayload
import kotlinx.parcelize.Parcelize

@Parcelize
data class HouseholdDetailsResponse(val analytics: AnalyticsPayload? = null) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }
}
