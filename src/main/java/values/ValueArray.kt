/*
 * Declares read access to an indexed array of typed values and to each value within it.
 */
package values

interface ValueArray : Iterable<ValueArray.Value> {

    companion object {
        /**
         * Covers 0 through 65535, the unsigned 16-bit range.
         */
        val shortRange = 0..UShort.MAX_VALUE.toInt()
    }

    fun getBoolean(index: Int): Boolean
    fun getCount(): Int
    fun getDouble(index: Int): Double
    fun getInt(index: Int): Int
    fun getString(index: Int): String
    fun isNull(index: Int): Boolean
    fun getArray(index: Int): ValueArray

    enum class ValueType {
        BOOL, INT, DOUBLE, STRING, MAP
    }

    interface Value {
        fun asDouble(): Double
        fun asString(): String
        fun size(): Int
        fun getArray(): ValueArray
        fun isNull(): Boolean
        fun getKey(): Int
        fun getType(): ValueType
    }
}
