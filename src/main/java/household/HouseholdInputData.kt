/*
 * Household counts (adults, children, dogs, cats) that can be put in a Parcel. writeToParcel
 * writes the four fields through ParcelUtils.writeValues. CREATOR reads them back with readValue
 * in that same order. Changing the order in one place without the other mixes up the counts.
 */
package household

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelUtils
import app.parcel.ParcelableValue

data class HouseholdInputData(
    var adults: Int = 0,
    var children: Int = 0,
    var dogs: Int = 0,
    var cats: Int = 0
) : ParcelableValue {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelUtils.writeValues(dest, adults, children, dogs, cats)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<HouseholdInputData> {

            override fun createFromParcel(source: Parcel): HouseholdInputData {
                // Each readValue result is cast with as Int, so a null or non-Int value in the
                // parcel throws instead of defaulting to 0.
                return HouseholdInputData(
                    source.readValue(Int::class.java.classLoader) as Int,
                    source.readValue(Int::class.java.classLoader) as Int,
                    source.readValue(Int::class.java.classLoader) as Int,
                    source.readValue(Int::class.java.classLoader) as Int
                )
            }

            override fun newArray(size: Int): Array<HouseholdInputData?> {
                return arrayOfNulls(size)
            }
        }
    }

}
