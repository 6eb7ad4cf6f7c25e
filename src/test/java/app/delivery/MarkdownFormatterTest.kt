package app.delivery

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.graphics.Typeface
import app.scheduling.ColorResolver
import com.raltarel.android.model.PicnicColor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MarkdownFormatterTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun <T> Spanned.covered(type: Class<T>): List<String> =
        getSpans(0, length, type).map { substring(getSpanStart(it), getSpanEnd(it)) }.sorted()

    @Test
    fun markersBecomeStylesAndAreRemoved() {
        val colors = ColorResolver()
        val text = MarkdownFormatter(context, colors)
            .format("**Free** delivery for *new* and _loyal_ customers, __today__ #(GREEN1)only#(GREEN1) \\* #(NOCOLOR)x#(NOCOLOR)")

        assertEquals("Free delivery for new and loyal customers, today only * x", text.toString())
        val styles = text.getSpans(0, text.length, StyleSpan::class.java)
        assertEquals(listOf("Free"), styles.filter { it.style == Typeface.BOLD }.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })
        assertEquals(listOf("loyal", "new"), styles.filter { it.style == Typeface.ITALIC }.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) }.sorted())
        assertEquals(listOf("today"), text.covered(UnderlineSpan::class.java))
        val color = text.getSpans(0, text.length, ForegroundColorSpan::class.java).single()
        assertEquals("only", text.substring(text.getSpanStart(color), text.getSpanEnd(color)))
        assertEquals(colors.resolveColor(context, PicnicColor.GREEN1), color.foregroundColor)
    }
}
