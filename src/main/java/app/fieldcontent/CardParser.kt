package app.fieldcontent

import app.utils.NumericUtils

import card.CardBrand

import java.text.SimpleDateFormat
import java.util.Calendar

private const val DEFAULT_TOTAL_CARD_LENGTH = 12

private const val DEFAULT_BIN_CARD_LENGTH = 6


private const val DEFAULT_TOTAL_CARD_LENGTH_EXTENDED = 15

private const val DEFAULT_BIN_CARD_LENGTH_EXTENDED = 7


/**
 * Text that NumericUtils.isNumeric accepts gets a 6-character BIN, and any other text gets 7.
 */
private fun getBinLength(text: String): Int {
    return if(NumericUtils.isNumeric(text))
        DEFAULT_BIN_CARD_LENGTH
    else
        DEFAULT_BIN_CARD_LENGTH_EXTENDED
}

/**
 * Likewise, numeric text has 12 characters before the trailing part, and any other text has 15.
 */
private fun getMaxCardLength(text: String): Int {
    return if(NumericUtils.isNumeric(text))
        DEFAULT_TOTAL_CARD_LENGTH
    else
        DEFAULT_TOTAL_CARD_LENGTH_EXTENDED
}

fun FieldContent.ExpiryDateContent.formatExpiryDate(selectedDate: Calendar, format: SimpleDateFormat?, outputFormat: SimpleDateFormat?) {
    // Matching patterns, including both null, share one formatting. Otherwise text follows format
    // and formattedDate follows outputFormat.
    if (format?.toPattern() == outputFormat?.toPattern()) {
        formattedDate = format?.format(selectedDate.time)
        text = formattedDate
    } else {
        text = format?.format(selectedDate.time)
        formattedDate = outputFormat?.format(selectedDate.time)
    }
}

@Suppress("RegExpRedundantEscape")
fun FieldContent.CardNumberContent.extractBin(): String {
    if (text == null) {
        return ""
    }
    val cardValue = text?.replace("\\D".toRegex(), "")!!
    // For example, "1234 5678 9012 3456" gives the digits "1234567890123456" and the BIN "123456".
    return if (cardValue.length >= DEFAULT_BIN_CARD_LENGTH)
        cardValue.substring(0, DEFAULT_BIN_CARD_LENGTH)
    else
        cardValue.substring(0, cardValue.length)
}

@Suppress("RegExpRedundantEscape")
fun FieldContent.CardNumberContent.extractLastFourDigits(): String {
    if (text == null) {
        return ""
    }
    val cardValue = text?.replace("\\D".toRegex(), "")!!
    // A non-default brand needs at least four digits. The default brand needs
    // more than 12 digits.
    return if (cardBrand != CardBrand.DEFAULT && cardValue.length >= 4)
        cardValue.substring(cardValue.length - 4, cardValue.length)
    else if (cardValue.length > DEFAULT_TOTAL_CARD_LENGTH)
        cardValue.substring(cardValue.length - 4, cardValue.length)
    else
        ""
}

fun FieldContent.HolderNameContent.extractDigitsAfterBin(): String {
    if (text == null) {
        return ""
    }
    val value = text?.replace("\\D".toRegex(), "")!!
    // Drops the first 5 digits, so "123456789" gives "6789".
    return if (value.length > 5)
        value.substring(5, value.length)
    else
        ""
}

/**
 * Masks the card number: keeps the BIN (see [extractRawBin]) and the trailing part (see [extractRawLastDigits])
 * and replaces every digit in between with '#'.
 * Returns empty string if [text] is NULL or empty.
 */
fun FieldContent.CardNumberContent.formatCardNumber(): String {
    // For example, "1234567890123456" keeps the BIN "123456", masks "789012" and keeps "3456",
    // giving "123456######3456".
    return if (text.isNullOrEmpty()) {
        ""
    } else if (text!!.length <= getBinLength(text!!)) {
        text!!
    } else if (text!!.length < getMaxCardLength(text!!)) {
        // Between the BIN length and the max length, everything after the BIN is masked, so
        // "123456789" gives "123456###".
        val bin = extractRawBin()
        val extraLength: Int = text!!.length - bin.length
        return if (extraLength > 0) {
            //We only care about looking for digits to replace with #-sign
            bin + text!!.substring(bin.length, text!!.length).replace("\\d".toRegex(), "#")
        } else bin
    } else {
        val bin = extractRawBin()
        val last4 = extractRawLastDigits()
        bin + text!!.substring(bin.length, text!!.length - last4.length).replace("\\d".toRegex(), "#") + last4
    }
}


/**
 * Returns the card BIN from [text]: its first 6 characters (7 if [text] is not numeric),
 * or fewer if [text] contains fewer digits.
 * Returns empty string if [text] is NULL
 */
@Suppress("RegExpRedundantEscape")
fun FieldContent.CardNumberContent.extractRawBin(): String {
    if (text == null) {
        return ""
    }
    val cardValue = text!!.replace("\\D".toRegex(), "")

    val binLength = getBinLength(text!!)

    // The length is counted in digits but cut from the raw text, so separators stay: "1234 5678
    // 9012 3456" gives "1234 56".
    return if (cardValue.length >= binLength)
        text!!.substring(0, binLength)
    else
        text!!.substring(0, cardValue.length)
}

/**
 * Returns the part of [text] after its first 12 characters (15 if [text] is not numeric).
 * Returns empty string if [text] is NULL or not longer than that.
 */
fun FieldContent.CardNumberContent.extractRawLastDigits(): String {
    if (text == null) {
        return ""
    }

    val maxCardLength = getMaxCardLength(text!!)
    // Cut by characters of the raw text, so "1234567890123456" gives "3456".
    return if (text!!.length > maxCardLength) {
        text!!.substring(maxCardLength, text!!.length)
    } else
        ""
}
