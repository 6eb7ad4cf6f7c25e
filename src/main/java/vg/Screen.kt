package vg

/** Names of the older root screens, as passed on in the "from" of their deep links. */
enum class Screen(val screenName: String) {
    STOREFRONT("storefront")
}
