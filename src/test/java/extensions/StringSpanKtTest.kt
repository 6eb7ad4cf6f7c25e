package extensions

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StringSpanKtTest {

    @Test
    fun longestCommonSubstringFindsTheFirstLongestRun() {
        assertEquals("bcd", "abcde".longestCommonSubstring("xbcdy"))
        assertEquals("milk", "whole milk 1l".longestCommonSubstring("milk"))
        assertEquals("a", "ab".longestCommonSubstring("ba"))
        assertEquals("", "abc".longestCommonSubstring("xyz"))
        assertEquals("", "".longestCommonSubstring("abc"))
    }

    @Test
    fun spansCoverTheWholeRangeAndHtmlBecomesStyledText() {
        val text = SpannableStringBuilder("Hello world").applySpan(6..10, StyleSpan(Typeface.BOLD))
        val span = text.getSpans(0, text.length, StyleSpan::class.java).single()
        assertEquals("world", text.substring(text.getSpanStart(span), text.getSpanEnd(span)))

        val html = "<b>Free</b> delivery".toSpanned()
        assertEquals("Free delivery", html.toString())
        val bold = html.getSpans(0, html.length, StyleSpan::class.java).single()
        assertEquals(0 to 4, html.getSpanStart(bold) to html.getSpanEnd(bold))
    }
}
