/*
 * Sealed root of the payloads carried by ParcelInitData; the base Bundle records the ParcelType
 * name under "state".
 */
package initdata

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf

sealed class ParcelData(private val parcelType: ParcelType) : Parcelable {

    open fun toBundle(): Bundle {
        return bundleOf("state" to parcelType.toString())
    }
}
