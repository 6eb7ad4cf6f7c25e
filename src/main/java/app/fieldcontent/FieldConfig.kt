package app.fieldcontent

import bu.FieldType

/**
 * Data transfer object.
 * It represents current configuration of UI component.
 * [isFocusable] - defines if field has a focus.
 * [isRequired] - defines if field shall be filled in.
 * [isEmpty] - defines if field has no content.
 * [isValid] - defines if content of the field is valid.
 * [type] - defines [FieldType] of the field.
 * [value] - current content of field
 * [fieldName] - name of the field.
 */
internal data class FieldConfig(
  var isFocusable: Boolean = false,
  var isRequired: Boolean = true,
  var isEmpty: Boolean = true,
  var isValid: Boolean = true,
  var type: FieldType = FieldType.INFO,
  var value: FieldContent? = null,
  var fieldName: String? = null,
  var changed: Boolean = false
) {
  /**
   * Prints every property except isEmpty and changed. value goes through its own toString, so
   * whatever that exposes appears in this output.
   */
  override fun toString(): String {
    return "isFocusable: $isFocusable\n" +
        "isRequired: $isRequired\n" +
        "isValid: $isValid\n" +
        "type: $type\n" +
        "content: $value\n" +
        "fieldName: $fieldName\n"
  }
}
