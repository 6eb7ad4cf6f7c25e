/*
 * Holds the tab bar's tabs, the id of the tab to open first and the general message behaviour,
 * with lookups over the tab list. Parceling writes the tab count, then each tab, the landing id
 * and the behaviour, and the private constructor reads them back in that same order.
 */
package com.raltarel.android.model.bootstrap

import android.os.Parcel
import android.os.Parcelable

data class TabBarConfiguration(
    val tabs: List<Tab>,
    private val landingTabId: String,
    val generalMessageBehaviour: GeneralMessageBehaviour
) : Parcelable {
    /**
     * Falls back to the first tab when no tab has landingTabId, and returns null only when tabs is
     * empty.
     */
    fun getLandingTab(): Tab? {
        return tabs.find { it.id == landingTabId } ?: tabs.getOrNull(0)
    }

    fun getTabByReference(reference: String): Tab? {
        // Only tabs whose target is a PageTabTarget can match, since any other target gives null,
        // which never equals the non-null reference; the comparison ignores case.
        return tabs.find { (it.target as? PageTabTarget)?.reference.equals(reference, true) }
    }

    fun getTabByType(tabType: TabType): Tab? {
        return tabs.find { it.tabType == tabType }
    }

    private constructor(source: Parcel) : this(
        ArrayList<Tab>().apply {
            val size = source.readInt()
            repeat(size) {
                add(Tab.CREATOR.createFromParcel(source))
            }
        },
        source.readString()!!,
        source.readParcelable<GeneralMessageBehaviour>(GeneralMessageBehaviour::class.java.classLoader)!!
    )

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(tabs.size)
        tabs.forEach { it.writeToParcel(this, flags) }
        writeString(landingTabId)
        writeParcelable(generalMessageBehaviour, flags)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TabBarConfiguration> {
            override fun createFromParcel(source: Parcel): TabBarConfiguration = TabBarConfiguration(source)
            override fun newArray(size: Int): Array<TabBarConfiguration?> = arrayOfNulls(size)
        }
    }
}
