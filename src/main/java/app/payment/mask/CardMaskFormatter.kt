/*
 * Hook for rendering a stored card: format delegates to formatMasked, which by default returns
 * mask unchanged and ignores the card type, name and bin.
 */
package app.payment.mask

import app.payment.card.CardType

open class CardMaskFormatter {

    fun format(cardType: CardType, name: String, bin: String, mask: String) =
        formatMasked(cardType, name, bin, mask)

    protected open fun formatMasked(cardType: CardType, name: String, bin: String, mask: String) = mask
}
