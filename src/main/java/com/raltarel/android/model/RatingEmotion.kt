/*
 * Names three rating emotions, each carrying a fixed integer value.
 */
package com.raltarel.android.model

enum class RatingEmotion(val value: Int) {
    SAD(2),
    NEUTRAL(8),
    HAPPY(10);
}
