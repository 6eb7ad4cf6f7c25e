/*
 * Each of the nine values is passed by exactly one ProductCharacteristics subclass as its type.
 */
package com.raltarel.android.model.decorators.labels

enum class ProductCharacteristicsType {
    ANIMAL_WELFARE, BABY, AWARD_WINNING, WINE_RATING, FROZEN, ORGANIC, OVEN, WWF, UNSUPPORTED
}
