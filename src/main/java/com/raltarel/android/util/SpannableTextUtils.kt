package com.raltarel.android.util

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.CharacterStyle
import androidx.core.text.HtmlCompat

/** Text with markup for dialogs and labels: HTML copy as styled text, and a style on a part of a text. */
object SpannableTextUtils {

    /** The copy's HTML markup (bold, links, line breaks) as styled text. */
    fun toSpannable(text: String): Spanned = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)

    /** Puts [span] on the first occurrence of [part] in [text]; a text without it stays as it is. */
    fun applySpan(text: SpannableStringBuilder, part: String, span: CharacterStyle): SpannableStringBuilder {
        val start = text.indexOf(part)
        if (start >= 0) text.setSpan(span, start, start + part.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }
}
