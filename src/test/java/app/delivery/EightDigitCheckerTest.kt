package app.delivery

import org.junit.Assert.assertEquals
import org.junit.Test

class EightDigitCheckerTest {

    @Test
    fun businessNumbersAreExactlyEightDigits() {
        val checker = EightDigitChecker()
        val answers = listOf("12345678", "1234567", "123456789", "1234 678", "1234567a", "", null).associateWith { checker(it) }
        assertEquals(
            mapOf("12345678" to true, "1234567" to false, "123456789" to false, "1234 678" to false, "1234567a" to false, "" to false, null to false),
            answers)
    }
}
