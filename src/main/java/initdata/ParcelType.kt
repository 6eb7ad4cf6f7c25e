/*
 * Names the ParcelData variants; their toString values fill the nested "state" key.
 */
package initdata

enum class ParcelType {
    PARCEL_DETAIL, PARCEL_START
}
