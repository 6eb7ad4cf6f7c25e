/*
 * Returns true only for exactly eight digits; null returns false.
 */
package app.delivery

class EightDigitChecker : (String?) -> Boolean {
    override fun invoke(input: String?): Boolean {
        return (input)?.matches("^\\d{8}$".toRegex()) ?: false
    }
}
