package common

import androidx.core.text.HtmlCompat

/** Recipe texts as the backend writes them (simple HTML: bold, italics, line breaks) made shown text. */
class TextFormatter {
    fun format(text: String): CharSequence = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT).trim()
}
