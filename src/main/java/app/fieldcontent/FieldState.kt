/*
 * Describes a field's current state as a sealed hierarchy of mutable objects. The base holds the
 * fields every kind shares, and the card number and SSN subclasses add their own extras. Instances
 * start with these defaults and are filled in afterwards by mapToFieldState.
 */
package app.fieldcontent

import bu.FieldType

/**
 * Data model of the current state of an input field.
 **/
sealed class FieldState {
  var isEmpty: Boolean = false
  var contentLength: Int = 0
  var isRequired: Boolean = false
  var hasFocus: Boolean = false
  var isValid: Boolean = false
  var fieldName: String = ""
  var fieldType: FieldType = FieldType.INFO

  override fun toString(): String {
    return "field name: $fieldName, \n" +
        "field type: $fieldType \n" +
        "isEmpty: $isEmpty \n" +
        "contentLength: $contentLength \n" +
        "hasFocus: $hasFocus \n" +
        "isValid: $isValid \n" +
        "isRequired: $isRequired \n"
  }


  class CardNumberFieldState : FieldState() {
    var bin: String? = ""
    var last: String? = ""
    var number: String? = ""
    var cardBrand: String? = ""
    var numberLength: Int = 0
    var maxLength: Int = 0

    /**
     * Appends the card-specific lines after the base text; numberLength and maxLength are left out
     * of the output.
     */
    override fun toString(): String {
      return super.toString() + "bin: $bin \n" +
          "last: $last \n" +
          "number: $number \n" +
          "card brand: $cardBrand \n"
    }
  }

  class CardExpirationFieldState : FieldState()

  class CardHolderNameFieldState : FieldState()

  class CvcFieldState : FieldState()

  class InfoFieldState : FieldState()

  class SsnFieldState : FieldState() {
    var last: String? = ""
    var length: Int = 0

    override fun toString(): String {
      return super.toString() + "last: $last \n"
    }
  }
}
