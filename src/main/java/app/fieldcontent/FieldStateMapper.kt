/*
 * Turns a FieldConfig into the matching FieldState subclass. mapToFieldState picks the subclass by
 * type and lets the card number and SSN helpers fill their extra fields. It then copies the shared
 * fields from the config onto whatever object was built.
 */
package app.fieldcontent

import bu.FieldType
import app.fieldcontent.FieldContent.CardNumberContent
import app.fieldcontent.FieldContent.HolderNameContent
import app.fieldcontent.FieldState.CardExpirationFieldState
import app.fieldcontent.FieldState.CardHolderNameFieldState
import app.fieldcontent.FieldState.CardNumberFieldState
import app.fieldcontent.FieldState.CvcFieldState
import app.fieldcontent.FieldState.InfoFieldState
import app.fieldcontent.FieldState.SsnFieldState

internal fun FieldConfig.isCardCVCType() = type == FieldType.CVC

internal fun FieldConfig.isCardNumberType() = type == FieldType.CARD_NUMBER

internal fun FieldConfig.mapToFieldState() = when (type) {
  FieldType.INFO -> InfoFieldState()
  FieldType.CVC -> CvcFieldState()
  FieldType.CARD_HOLDER_NAME -> CardHolderNameFieldState()
  FieldType.CARD_EXPIRATION_DATE -> CardExpirationFieldState()
  FieldType.CARD_NUMBER -> mapCardNumberState(isValid, value as? FieldContent.CardNumberContent)
  FieldType.SSN -> mapSsnState(isValid, value as? FieldContent.HolderNameContent)
}.also {
  it.fieldType = type
  it.isValid = this.isValid
  // Emptiness comes from the content text, not from the config's own isEmpty flag: text "4111"
  // gives contentLength 4 and isEmpty false, while null content gives 0 and true.
  it.contentLength = value?.text?.length ?: 0
  it.isEmpty = it.contentLength == 0
  it.isRequired = isRequired
  it.fieldName = fieldName ?: ""
  it.hasFocus = isFocusable
}

private fun mapCardNumberState(isValid: Boolean, value: CardNumberContent?): CardNumberFieldState {
  return CardNumberFieldState().apply {
    // sensitive parts are exposed only for valid content
    if (isValid) {
      bin = value?.extractBin()
      last = value?.extractLastFourDigits()
    }
    // When content is invalid, bin and last keep their empty-string defaults; this length comes
    // from displayNumber, not from the raw text.
    numberLength = value?.displayNumber?.length ?: 0
    number = value?.formatCardNumber()
    cardBrand = value?.cardBrand?.name ?: ""
    maxLength = value?.maxLength ?: 0
  }
}

internal fun mapSsnState(isValid: Boolean, value: HolderNameContent?): SsnFieldState {
  return SsnFieldState().apply {
    // As with the card number, last stays an empty string unless the content is valid.
    if (isValid) {
      last = value?.extractDigitsAfterBin()
    }
    length = value?.holderName?.length ?: 0
  }
}
