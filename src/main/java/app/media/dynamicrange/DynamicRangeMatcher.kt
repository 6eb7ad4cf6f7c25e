/*
 * Decides whether a requested z_2 value appears among a set of candidate z_2 values. When e() on
 * the request returns true, isDynamicRangeSupported uses plain set membership. Otherwise it
 * accepts the first candidate that passes both the encoding and the bit-depth comparison, and a 0
 * in the request matches any candidate value for that field.
 */
package app.media.dynamicrange

import c0.z_2
import d2.h_2

object DynamicRangeMatcher {
    private fun matchesEncoding(dynamicRangeToTest: z_2, fullySpecifiedDynamicRange: z_2): Boolean {
        h_2.h(
            fullySpecifiedDynamicRange.e(),
            "Fully specified range is not actually fully specified."
        )
        // 0 leaves the value open and matches any range
        val testEncoding = dynamicRangeToTest.a()
        val fullySpecifiedEncoding = fullySpecifiedDynamicRange.a()
        // 2 matches any fully specified value except 1
        return testEncoding == 0 || (testEncoding == 2 && fullySpecifiedEncoding != 1) ||
                testEncoding == fullySpecifiedEncoding
    }

    private fun matchesBitDepth(dynamicRangeToTest: z_2, fullySpecifiedDynamicRange: z_2): Boolean {
        h_2.h(
            fullySpecifiedDynamicRange.e(),
            "Fully specified range is not actually fully specified."
        )
        val testBitDepth = dynamicRangeToTest.b()
        // A test bit depth of 0 accepts any candidate; otherwise the two values must be equal, so
        // 10 matches only 10.
        if (testBitDepth == 0) {
            return true
        }
        val fullySpecifiedBitDepth = fullySpecifiedDynamicRange.b()
        return testBitDepth == fullySpecifiedBitDepth
    }

    @JvmStatic
    fun isDynamicRangeSupported(
        dynamicRangeToTest: z_2,
        fullySpecifiedDynamicRanges: Set<z_2>
    ): Boolean {
        // Membership uses the elements' equals, so no wildcard rule applies to a request for which
        // e() returns true.
        if (dynamicRangeToTest.e()) {
            return fullySpecifiedDynamicRanges.contains(dynamicRangeToTest)
        }
        // An empty set skips the loop and yields false.
        for (fullySpecifiedDynamicRange in fullySpecifiedDynamicRanges) {
            if (matches(dynamicRangeToTest, fullySpecifiedDynamicRange)) {
                return true
            }
        }
        return false
    }

    private fun matches(dynamicRangeToTest: z_2, fullySpecifiedDynamicRange: z_2): Boolean {
        return matchesEncoding(dynamicRangeToTest, fullySpecifiedDynamicRange) &&
                matchesBitDepth(dynamicRangeToTest, fullySpecifiedDynamicRange)
    }
}
