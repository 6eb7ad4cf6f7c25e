/*
 * String helpers for joining paths, masking digits, taking bounded substrings and Base64 encoding.
 */
package app.utils

import android.util.Base64

/**
 * Example: "api" with "v1" or "/v1" gives "api/v1". An empty suffix returns the receiver
 * unchanged.
 */
internal fun String.concatWithSlash(suffix:String):String{
    return if (suffix.isNotEmpty()) {
        if (suffix.startsWith("/")) this.plus(suffix) else this.plus("/${suffix}")
    } else this
}

// Lays the digits of this string into the mask; '#' takes a digit, any other mask character is copied as is.
internal fun String.formatToMask(mask:String):String{
    // Non-digits are stripped first, and at most mask.length digits are placed.
    val digitsOnly = this.replace("[^\\d]".toRegex(),"")
    val length = (if (mask.length < digitsOnly.length) mask.length else digitsOnly.length).let { value->
        var offset = 0
        buildString {
            for (index in 0 until value) {
                if (index + offset < mask.length) {
                    when (mask[index + offset]) {
                        '#' -> { this.append(digitsOnly[index]) }
                        else -> {
                            // Runs of literal mask characters are copied and offset advances past
                            // them. Example: "12345" with "##-##" gives "12-34".
                            while (index + offset < mask.length && mask[index + offset] != '#') {
                                this.append(mask[index + offset])
                                offset++
                            }
                            if (digitsOnly[index].isDigit()) this.append(digitsOnly[index])
                        }
                    }
                }
            }
        }
    }
    return length
}

internal fun String.substringOrNull(start:Int,end:Int):String? {
    return try {
        // The character at start is excluded. Example: "a(bc)".substringOrNull(1,4) gives "bc".
        // Out-of-range indices give null.
        substring(startIndex = start + 1,endIndex = end)
    } catch (ex:Exception){ null }
}

/**
 * NO_WRAP keeps the output on one line, and the bytes are encoded as UTF-8.
 */
internal fun String.toBase64():String = Base64.encodeToString(toByteArray(),Base64.NO_WRAP)
