package com.raltarel.android.model

/**
 * Fresh items date model.
 *
 * @constructor Constructor - that initialized model.
 */
data class FreshLabel(
    /** Fresh items time unit. */
    val unit: Unit = Unit.DAYS,

    /** Fresh items time number. */
    val number: Int = 0
) {
    /**
     * Fresh items times unit data type.
     */
    enum class Unit {
        /** Fresh items time unit in days. */
        DAYS,

        /** Fresh items time unit in weeks. */
        WEEKS
    }
}
