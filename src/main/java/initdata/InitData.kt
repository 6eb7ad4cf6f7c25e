/*
 * Sealed root of the Parcelable start-up payloads; the base Bundle holds only the type's name
 * under "state".
 */
package initdata

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf

sealed class InitData(private val initDataType: InitDataType) : Parcelable {

    open fun toBundle(): Bundle {
        return bundleOf("state" to initDataType.toString())
    }
}
