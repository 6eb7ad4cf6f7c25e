package com.raltarel.android.model.targeted.content.payload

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
     * Filled from the JSON "type"; getType may return null when it is absent.
     */
    private val type: Type? = null
    override fun getType(): Type? {
        return type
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
        // Compares via getType, the same value used in hashCode.
        if (getType() != other.getType()) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mgmCode?.hashCode() ?: 0
        result = 31 * result + inviteeValue
        result = 31 * result + inviterValue
        result = 31 * result + (shareUrl?.hashCode() ?: 0)
        result = 31 * result + (getType()?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MGMPayload(mgmCode=$mgmCode, inviteeValue=$inviteeValue, inviterValue=$inviterValue, shareUrl=$shareUrl, type=${getType()})"
    }
}
