/*
 * Lists the profile modes; ProfileStartScreenData keeps the exact name in Parcels and a lowercased
 * name in Bundles.
 */
package initdata

enum class ProfileMode {
    GUESTLIST, WAITLIST,
}
