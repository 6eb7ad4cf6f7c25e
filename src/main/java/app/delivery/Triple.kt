/*
 * Holds three values with value-based equality, hashing and text output. Its components are
 * private, so nothing outside this class can read them back.
 */
package app.delivery

open class Triple<out A, out B, out C>(
    private val first: A,
    private val second: B,
    private val third: C
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means a subclass instance never equals a plain Triple that holds the
        // same values.
        if (javaClass != other?.javaClass) return false

        other as Triple<*, *, *>

        if (first != other.first) return false
        if (second != other.second) return false
        if (third != other.third) return false

        return true
    }

    override fun hashCode(): Int {
        // Null components hash as 0, so a Triple of three nulls hashes to 0. Each step multiplies
        // the running result by 31 before adding the next component's hash.
        var result = first?.hashCode() ?: 0
        result = 31 * result + (second?.hashCode() ?: 0)
        result = 31 * result + (third?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "Triple(first=$first, second=$second, third=$third)"
}
