package app.delivery

import android.util.Base64

fun decodeDataUri(encodedImage: String?, flags: Int): ByteArray {
    // Skips the 22-character data URI prefix before decoding
    return Base64.decode(encodedImage?.substring(22) ?: "", flags)
}
