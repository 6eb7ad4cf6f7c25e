package app.util3

/**
 * A shared zero-length argument array.
 */
@JvmField
val EMPTY_ARGS = Array(0) { "" }

// Appends "?" placeholders separated by commas, e.g. "?,?,?" for a count of 3.
fun appendPlaceholders(builder: StringBuilder, count: Int) {
    // A count of 0 or less appends nothing.
    for (i in 0 until count) {
        builder.append("?")
        if (i < count - 1) {
            builder.append(",")
        }
    }
}

fun newStringBuilder(): StringBuilder = StringBuilder()
