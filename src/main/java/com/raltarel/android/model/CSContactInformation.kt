/*
 * Wraps one ContactDetails value in a plain, non-parcelable data holder.
 */
package com.raltarel.android.model

data class CSContactInformation(val contactDetails: ContactDetails)
