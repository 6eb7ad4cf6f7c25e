package extensions

import org.junit.Assert.assertEquals
import org.junit.Test

class NonNullPairTest {

    @Test
    fun blockRunsOnlyWhenBothValuesArePresent() {
        val runs = mutableListOf<String>()
        fun pair(a: String?, b: Int?) = nonNullPair(a, b) { x, y -> runs.add("$x$y"); "$x$y" }

        assertEquals("a1", pair("a", 1))
        assertEquals(null, pair(null, 1))
        assertEquals(null, pair("a", null))
        assertEquals(listOf("a1"), runs)
    }
}
