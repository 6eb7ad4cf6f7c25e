/*
 * Carries the user campaign id into the campaign screen, both as a Parcelable and as a Bundle of
 * initial props under one key. Equality and hash code depend only on that id.
 */
package app.campaign

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.bundleOf

class CampaignParams(private val userCampaignId: String) : Parcelable {
    fun toBundle(): Bundle {
        return bundleOf(
            USER_CAMPAIGN_ID to userCampaignId
        )
    }

    override fun describeContents(): Int =
        0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CampaignParams) return false

        if (userCampaignId != other.userCampaignId) return false

        return true
    }

    override fun hashCode(): Int {
        return userCampaignId.hashCode()
    }

    override fun toString(): String {
        return "CampaignInitData(userCampaignId=$userCampaignId)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(userCampaignId)
    }

    companion object CREATOR : Parcelable.Creator<CampaignParams> {
        private const val USER_CAMPAIGN_ID = "userCampaignId"

        /**
         * Reads back the single string written by writeToParcel; a null read throws through the !!
         * operator.
         */
        override fun createFromParcel(parcel: Parcel): CampaignParams = CampaignParams(parcel.readString()!!)
        override fun newArray(size: Int): Array<CampaignParams?> = arrayOfNulls(size)
    }
}
