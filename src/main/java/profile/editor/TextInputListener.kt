/*
 * Receives a non-null field value string, alongside the inherited attached and active flags.
 */
package profile.editor

interface TextInputListener : PresenterBase {
    fun onFieldValue(value: String)
}
