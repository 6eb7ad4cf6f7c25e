/*
 * Wraps a value into the half-open range [rangeMin, rangeMax) using modular arithmetic.
 */
package maps

object CircularRange {
    private fun Double.floorMod(y: Double) = (this % y + y) % y

    /**
     * Example: wrapInRange(190, -180, 180) gives 370 floorMod 360 = 10, then 10 - 180 = -170.
     */
    fun wrapInRange(value: Double, rangeMin: Double, rangeMax: Double) = if (value >= rangeMin && value < rangeMax) {
        value // Value is already in range
    } else {
        (value - rangeMin).floorMod(rangeMax - rangeMin) + rangeMin
    }
}
