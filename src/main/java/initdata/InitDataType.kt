/*
 * Names the three InitData variants; their toString values fill the "state" Bundle key.
 */
package initdata

enum class InitDataType {
    MY_PROFILE, PARCEL, START
}
