package com.raltarel.android.model

import java.util.Locale

/**
 * Constants are listed by ascending size, so ordinal order matches size order.
 */
enum class TileImageSize(val size: Int) {
    TILE_TINY(182),
    TILE_SMALL(260),
    TILE_MEDIUM(520),
    TILE_REGULAR(996),
    TILE_LARGE(1161),
    TILE_EXTRA_LARGE(2000);

    /** Lower-case name with dashes instead of underscores, e.g. "tile-extra-large". */
    override fun toString() = name.lowercase(Locale.ENGLISH).replace("_", "-")
}
