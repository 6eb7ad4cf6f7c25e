package com.raltarel.android.model.targeted.content.payload

import android.os.Parcel

/**
 * The payload for MGM content.
 *
 * @property mgmCode The MGM code for the content.
 * @property inviteeEuros The invitee value in whole euros.
 * @property shareUrl The MGM share url.
 */
class MGMPayload : BasePayload() {
    val mgmCode: String? = null
    /**
     * Read by inviteeEuros as hundredths of a euro.
     */
    private val inviteeValue = 0
    private val inviterValue = 0
    val shareUrl: String? = null
    /**
     * Filled from the JSON "type" (always MGM here: the type selector picks this class for it).
     */
    override val type: Type = Type.MGM

    override fun describeContents(): Int = 0

    /** Nothing reads targeted content back from a parcel; only the type is written. */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type.name)
    }

    /**
     * Integer division truncates: an inviteeValue of 1550 gives 15, and 99 gives 0.
     */
    val inviteeEuros: Int
        get() = inviteeValue / 100

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MGMPayload) return false

        if (mgmCode != other.mgmCode) return false
        if (inviteeValue != other.inviteeValue) return false
        if (inviterValue != other.inviterValue) return false
        if (shareUrl != other.shareUrl) return false
        // Compares the type, the same value used in hashCode.
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mgmCode?.hashCode() ?: 0
        result = 31 * result + inviteeValue
        result = 31 * result + inviterValue
        result = 31 * result + (shareUrl?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "MGMPayload(mgmCode=$mgmCode, inviteeValue=$inviteeValue, inviterValue=$inviterValue, shareUrl=$shareUrl, type=$type)"
    }
}
