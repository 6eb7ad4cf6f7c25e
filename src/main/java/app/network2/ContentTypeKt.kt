/*
 * Maps each ContentType entry to its MIME type string for requests.
 */
package app.network2

internal fun ContentType.toContentType() =
    when (this) {
        ContentType.PLAIN_TEXT -> "text/plain"
        ContentType.JSON -> "application/json"
        ContentType.X_WWW_FORM_URLENCODED -> "application/x-www-form-urlencoded"
    }
