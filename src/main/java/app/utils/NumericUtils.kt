/*
 * True only when the whole string parses as an Int.
 */
package app.utils

/**
 * "42" passes, while "1.5", "" and values beyond Int range fail.
 */
fun String.isNumeric(): Boolean = toIntOrNull() != null
