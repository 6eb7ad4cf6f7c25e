/*
 * Declares the request body formats, which toContentType maps to MIME strings.
 */
package app.network2

@Suppress("EnumEntryName")
enum class ContentType {
    PLAIN_TEXT,
    JSON,
    X_WWW_FORM_URLENCODED
}
