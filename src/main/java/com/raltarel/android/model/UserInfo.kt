/*
 * A user profile that can cross Android process or component boundaries as a Parcel, and that
 * derives business status, consent and feature checks from its nullable fields. writeToParcel
 * hands the sixteen properties to ParcelUtils.writeValues in constructor order. CREATOR reads them
 * back positionally in that same order, so both lists must change together.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelUtils
import app.parcel.ParcelableValue
import com.raltarel.android.model.household.HouseholdDetails

/**
 * Every property defaults to null, so UserInfo() is a valid empty profile. Equality and copy cover
 * all sixteen constructor properties.
 */
data class UserInfo(
        var userId: String? = null,
        var firstname: String? = null,
        var lastname: String? = null,
        var phone: String? = null,
        var contactEmail: String? = null,
        var address: Address? = null,
        var subscriptions: List<Any>? = null,
        var pushSubscriptions: List<PushNotificationSubscription>? = null,
        var featureToggles: List<FeatureToggle>? = null,
        var householdDetails: HouseholdDetails? = null,
        var businessDetails: BusinessDetails? = null,
        var checkGeneralConsent: Boolean? = null,
        var totalDeliveries: Int? = null,
        var completedDeliveries: Int? = null,
        val customerType: CustomerType? = null,
        val consentDecisions: Map<String, Boolean>? = null
) : ParcelableValue {

    companion object {
        /**
         * JvmField makes CREATOR a real static field, which is where the Parcelable mechanism
         * looks for it.
         */
        @field:JvmField
        val CREATOR: Parcelable.Creator<UserInfo> = object : Parcelable.Creator<UserInfo> {
            // Reads are positional and the casts are unchecked for the generic lists and map.
            // Swapping two same-typed entries, such as firstname and lastname, would not fail but
            // would silently exchange the values.
            override fun createFromParcel(source: Parcel) = UserInfo(
                source.readValue((String::class as Any).javaClass.classLoader) as String?,
                source.readValue((String::class as Any).javaClass.classLoader) as String?,
                source.readValue((String::class as Any).javaClass.classLoader) as String?,
                source.readValue((String::class as Any).javaClass.classLoader) as String?,
                source.readValue((String::class as Any).javaClass.classLoader) as String?,
                source.readValue((Address::class as Any).javaClass.classLoader) as Address?,
                source.readValue((List::class as Any).javaClass.classLoader) as List<Any>?,
                source.readValue((List::class as Any).javaClass.classLoader) as List<PushNotificationSubscription>?,
                source.readValue((List::class as Any).javaClass.classLoader) as List<FeatureToggle>?,
                source.readValue((HouseholdDetails::class as Any).javaClass.classLoader) as HouseholdDetails?,
                source.readValue((BusinessDetails::class as Any).javaClass.classLoader) as BusinessDetails?,
                source.readValue((Boolean::class as Any).javaClass.classLoader) as Boolean?,
                source.readValue((Int::class as Any).javaClass.classLoader) as Int?,
                source.readValue((Int::class as Any).javaClass.classLoader) as Int?,
                source.readValue((CustomerType::class as Any).javaClass.classLoader) as CustomerType?,
                source.readValue((MutableMap::class as Any).javaClass.classLoader) as Map<String, Boolean>?
            )

            override fun newArray(size: Int) = arrayOfNulls<UserInfo>(size)
        }
    }

    /**
     * A business either by declared type or by having business details, so a null customerType
     * with businessDetails set still counts as business.
     */
    fun isBusiness() = customerType == CustomerType.BUSINESS || businessDetails != null

    fun isMissingDetails(): Boolean = when (isBusiness()) {
        // A business is missing details only when both sector and employeeCount are null, which
        // includes businessDetails itself being null.
        true -> businessDetails?.sector == null && businessDetails?.employeeCount == null
        false -> householdDetails == null
    }

    fun checkGeneralConsent(): Boolean = checkGeneralConsent ?: false

    /**
     * A null or empty toggle list means no feature is enabled.
     */
    fun isFeatureEnabled(featureName: String): Boolean = featureToggles?.any {
        it.name == featureName
    } ?: false

    /**
     * Gives back the first matching toggle's name, or null when none matches or the list is null.
     */
    fun getFeatureName(predicate: (String) -> Boolean) = featureToggles?.firstOrNull { predicate(it.name) }?.name

    /**
     * A missing map or missing key both count as no commercial consent.
     */
    fun hasCommercialConsent() = consentDecisions?.get("MISC_COMMERCIAL_ADS") ?: false

    // No decisions at all counts as consent; a missing entry does not
    fun hasAdjustConsent() = consentDecisions?.let { it["MISC_READ_ADVERTISING_ID"] ?: false } ?: true

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This order must stay identical to the reads in createFromParcel. The flags argument is
        // not passed on.
        ParcelUtils.writeValues(dest, userId, firstname, lastname, phone, contactEmail, address, subscriptions,
                pushSubscriptions, featureToggles, householdDetails, businessDetails, checkGeneralConsent,
                totalDeliveries, completedDeliveries, customerType, consentDecisions)
    }

}
