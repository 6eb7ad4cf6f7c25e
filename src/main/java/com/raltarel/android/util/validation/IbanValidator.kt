package com.raltarel.android.util.validation

import java.math.BigInteger

/**
 * The IBAN check of ISO 13616: the first four characters move to the end, letters become numbers
 * (A = 10 ... Z = 35), and the number must leave 1 when divided by 97.
 */
object IbanValidator {
    private val NINETY_SEVEN = BigInteger.valueOf(97)

    @JvmStatic
    fun isValid(iban: String): Boolean {
        if (iban.length < 5 || !iban.all { it in '0'..'9' || it in 'A'..'Z' }) return false
        val digits = (iban.drop(4) + iban.take(4)).map { Character.getNumericValue(it) }.joinToString("")
        return BigInteger(digits).mod(NINETY_SEVEN) == BigInteger.ONE
    }
}
