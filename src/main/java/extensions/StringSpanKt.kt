/*
 * Helpers for styled text: parsing HTML into a Spanned, applying spans to a builder in a chain,
 * and finding the longest common substring of two strings.
 */
package extensions

import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.CharacterStyle

/**
 * API 24 and newer use the overload that takes legacy mode as a flag; older devices fall back to
 * the single-argument form.
 */
fun String.toSpanned(): Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
} else {
    Html.fromHtml(this)
}

fun SpannableStringBuilder.applySpan(indexRange: IntRange, style: CharacterStyle): SpannableStringBuilder {
    // The range is inclusive but setSpan's end is exclusive, so 2..4 becomes setSpan(2, 5) and
    // covers three characters. Returning the builder allows chaining.
    setSpan(style, indexRange.first, indexRange.last + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

fun String.longestCommonSubstring(s2: String): String {
    val s1 = this

    val m = s1.length
    val n = s2.length
    val s1chars = s1.toCharArray()
    val s2chars = s2.toCharArray()
    var longestLength: Int
    // values[i][j] holds the length of the common run ending at s1[i] and s2[j], so m*n ints are
    // allocated. An empty string gives an empty table and an empty result.
    val values = Array(m) { IntArray(n) }

    var longestValues: MutableList<String> = mutableListOf()
    var longestSoFar = 0
    for (i in 0 until m) {
        for (j in 0 until n) {
            if (s1chars[i] == s2chars[j]) {
                if (i == 0 || j == 0) {
                    values[i][j] = 1
                } else {
                    values[i][j] = values[i - 1][j - 1] + 1
                }

                longestLength = values[i][j]
                // Only a strictly longer run replaces the list, so ties keep the earliest run
                // found: "ab" against "ba" returns "a". With "abcde" and "xbcdy", values[3][3]
                // reaches 3 and yields "bcd".
                when {
                    longestLength > longestSoFar -> {
                        longestValues = mutableListOf()
                        longestValues.add(s1.substring(i - longestLength + 1, i + 1))
                        longestSoFar = longestLength
                    }
                    longestLength == longestSoFar -> {
                        longestValues.add(s1.substring(i - longestSoFar + 1, i + 1))
                    }
                }
            } else {
                values[i][j] = 0
            }
        }
    }
    return longestValues.firstOrNull() ?: ""
}
