/*
 * Holds what a user typed into one kind of input field, with the raw text in the base class and
 * field-specific data in each subclass. The base equality compares against plain strings, while
 * card number content defines its own equality on its card fields.
 */
package app.fieldcontent

import card.CardBrand

/**
 *  Contains the content of an input field.
 *  [text] is the user input.
 */
sealed class FieldContent {
    var text: String? = null

    override fun equals(other: Any?): Boolean {
        // Matches only a String equal to text, so two contents using this equality never equal
        // each other. For example, a holder name with text abc equals the string abc.
        return other is String && other == text
    }

    override fun hashCode(): Int {
        return text.hashCode()
    }

    override fun toString(): String {
        return text ?: ""
    }

    class CardNumberContent : FieldContent() {
        var displayNumber: String? = null
        var cardBrand: CardBrand = CardBrand.DEFAULT
        var formatGaps: Array<Int> = CardBrand.DEFAULT.formatGaps
        var formatLengths: Array<Int> = CardBrand.DEFAULT.formatLengths
        var maxLength: Int? = 0
        var cardNumber: String? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Text and displayNumber are left out, and arrays are compared by content.
            if (javaClass != other?.javaClass) return false

            other as CardNumberContent

            if (cardBrand != other.cardBrand) return false
            if (!formatGaps.contentEquals(other.formatGaps)) return false
            if (!formatLengths.contentEquals(other.formatLengths)) return false
            if (maxLength != other.maxLength) return false
            if (cardNumber != other.cardNumber) return false

            return true
        }

        override fun hashCode(): Int {
            var result = 0
            result = 31 * result + cardBrand.hashCode()
            result = 31 * result + formatGaps.contentHashCode()
            result = 31 * result + formatLengths.contentHashCode()
            // A null maxLength hashes like 0, which stays consistent with equals.
            result = 31 * result + (maxLength ?: 0)
            result = 31 * result + (cardNumber?.hashCode() ?: 0)
            return result
        }
    }

    class ExpiryDateContent : FieldContent() {
        var formattedDate: String? = null
    }

    class HolderNameContent : FieldContent() {
        var holderName: String? = null
    }

    class EmptyContent : FieldContent()
}
