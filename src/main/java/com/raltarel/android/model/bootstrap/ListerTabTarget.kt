package com.raltarel.android.model.bootstrap

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * A tab target that uses the Picnic Lister API to populate the page.
 *
 * @param reference The list reference of the list.
 * @param requestParams The query parameters, if any, to add to the Lister endpoint.
 */
class ListerTabTarget(
    val reference: String,
    val requestParams: Map<String, String>?
) : TabTarget(TabTargetType.PICNIC_LISTER_REFERENCE) {

    /**
     * Returns the **API** endpoint for the GET call to the Picnic Lister API.
     *
     * @return The string of the URL, without the host part.
     */
    val url: String
        get() {
            // appendPath encodes reference, so a '/' inside it stays within one path segment.
            val tabUriBuilder =
                Uri.Builder().path("/api/{api_version}/lists").appendPath(reference)

            // Null params add no query string; entries are appended in the map's iteration order.
            requestParams?.forEach { requestParam ->
                tabUriBuilder.appendQueryParameter(requestParam.key, requestParam.value)
            }

            return tabUriBuilder.build().toString()
        }

    companion object CREATOR : Parcelable.Creator<ListerTabTarget> {
        override fun createFromParcel(parcel: Parcel): ListerTabTarget {
            return ListerTabTarget(parcel.readString()!!, parcel.run {
                // A 0 flag means requestParams was null; any other flag is followed by a count and
                // that many key/value pairs, as writeToParcel writes them.
                if (readInt() == 0) null
                else LinkedHashMap<String, String>().apply {
                    repeat(readInt()) {
                        put(readString()!!, readString()!!)
                    }
                }
            })
        }

        override fun newArray(size: Int): Array<ListerTabTarget?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(reference)

            // The flag keeps null apart from an empty map across the parcel.
            if (requestParams == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(requestParams.size)
                for ((k, v) in requestParams) {
                    writeString(k)
                    writeString(v)
                }
            }
        }
    }
}
