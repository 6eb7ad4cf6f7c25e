/*
 * Turns lightweight markup into styled Android text: bold, italic, underline and named colors.
 * format asks findNextMatch for the earliest markup among four fresh matchers. The chosen
 * formatter then strips the markers and adds a span, and the loop repeats until nothing matches.
 * Every pass edits one SpannableStringBuilder in place, so earlier spans move with the text.
 * Escaped markers are left for unescapeLiterals at the end.
 */
package app.delivery

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import app.scheduling.ColorResolver
import com.raltarel.android.model.PicnicColor
import extensions.applySpan
import java.util.regex.Matcher
import java.util.regex.Pattern

class MarkdownFormatter(private val context: Context, private val colorConverter: ColorResolver) {

    /**
     * Group 1 is the "**" marker and group 2 the lazily matched content, which may be empty.
     */
    private val boldPattern = Pattern.compile("(\\*\\*)([\\s\\S]*?)\\1")
    /**
     * Content must be non-empty, and the closing "__" cannot be followed by another underscore.
     */
    private val underlinePattern = Pattern.compile("(__)([\\s\\S]+?)\\1(?!_)")
    /**
     * A single * or _ is a marker only when not doubled and not preceded by a backslash, so "\*"
     * stays literal until unescaping.
     */
    private val italicPattern = Pattern.compile("(((?<!\\*|\\\\)\\*(?!\\*))|((?<!_|\\\\)_(?!_)))([\\s\\S]+?)(((?<!\\*|\\\\)\\*(?!\\*|\\\\))|((?<!_|\\\\)_(?!_|\\\\)))")
    /**
     * Group 1 is the whole "#(NAME)" marker, which must repeat exactly to close; group 2 is the
     * name. So "#(X)hi#(X)" becomes "hi", colored if X names a PicnicColor.
     */
    private val colorPattern = Pattern.compile("(#\\((\\w*)\\))([\\s\\S]*?)\\1")

    // Applies the earliest markdown match until none is left, then unescapes literal markers.
    fun format(text: String): SpannableStringBuilder {
        var formattedText = SpannableStringBuilder(text)
        var match = findNextMatch(formattedText)
        while (match != null) {
            formattedText = match.applyFormatter(match.matcher, formattedText)
            match = findNextMatch(formattedText)
        }
        return unescapeLiterals(formattedText)
    }

    private fun findNextMatch(formattedText: SpannableStringBuilder): MarkdownMatcher? {
        // find() sets each matcher's match state, which applyFormatter later reads, so a matcher
        // must pass this filter before it is applied.
        val matchers = findFormatters(formattedText).filter {
            it.matcher.find()
        }

        // Ranks matches by where their text first occurs; ties go to the earlier entry (bold,
        // italic, underline, color). In "**a** _b_" bold at 0 beats italic at 6.
        val matchWithLowestIndex = matchers.minByOrNull { markdown ->
            formattedText.indexOf(markdown.matcher.group())
        }

        return matchWithLowestIndex ?: return null
    }

    private fun findFormatters(formattedText: SpannableStringBuilder) = listOf(
        MarkdownMatcher(boldPattern.matcher(formattedText)) { matcher, textToFormat ->
            styleMatch(matcher, textToFormat, StyleSpan(Typeface.BOLD))
        },
        MarkdownMatcher(italicPattern.matcher(formattedText)) { matcher, textToFormat ->
            styleMatch(matcher, textToFormat, StyleSpan(Typeface.ITALIC))
        },
        MarkdownMatcher(underlinePattern.matcher(formattedText)) { matcher, textToFormat ->
            styleMatch(matcher, textToFormat, UnderlineSpan())
        },
        MarkdownMatcher(colorPattern.matcher(formattedText)) { matcher, textToFormat ->
            replaceWithColor(matcher, textToFormat)
        }
    )

    private fun styleMatch(
        matcher: Matcher,
        textToFormat: SpannableStringBuilder,
        style: CharacterStyle
    ): SpannableStringBuilder = when {
        matcher.groupCount() < 2 -> textToFormat
        else -> {
            val group = matcher.group()
            val marker = matcher.group(1)

            when {
                group != null && marker != null -> {
                    val withoutMarkers = group.removeMarker(marker)

                    // Finds the match by the first occurrence of its text, and the span covers
                    // just the unmarked text: "**a**" at 0 becomes "a" spanned over 0..0.
                    val start = textToFormat.indexOf(group)
                    val end = start + withoutMarkers.length

                    textToFormat
                        .replace(start, start + group.length, withoutMarkers)
                        .applySpan(start..end - 1, style)
                }
                else -> textToFormat
            }
        }
    }

    private fun replaceWithColor(
        matcher: Matcher,
        textToFormat: SpannableStringBuilder
    ): SpannableStringBuilder {
        return when {
            matcher.groupCount() < 3 -> textToFormat
            else -> {
                val group = matcher.group()
                val marker = matcher.group(1)
                val colorString = matcher.group(2)

                when {
                    group != null && marker != null -> {
                        // Removes both copies of the "#(NAME)" marker; an unknown name still
                        // strips them but adds no color.
                        val withoutMarkers = group.replace(marker, "")

                        val start = textToFormat.indexOf(group)
                        val textWithoutMarkers = textToFormat.replace(
                            start,
                            start + group.length,
                            withoutMarkers
                        )

                        when (colorString) {
                            null -> textWithoutMarkers
                            else -> colorConverter.resolve(colorString)?.let { colorSpan ->
                                textWithoutMarkers.applySpan(
                                    start..start + withoutMarkers.length - 1,
                                    colorSpan
                                )
                            } ?: textWithoutMarkers
                        }
                    }
                    else -> textToFormat
                }
            }
        }
    }

    // Looks up the PicnicColor by its enum name; unknown names yield no span.
    private fun ColorResolver.resolve(
        colorString: String
    ) = PicnicColor::class.java.enumConstants?.firstOrNull { it.name == colorString }?.let { picnicColor ->
        ForegroundColorSpan(this.resolveColor(context, picnicColor))
    }

    private data class MarkdownMatcher(
        val matcher: Matcher,
        val applyFormatter: (Matcher, SpannableStringBuilder) -> SpannableStringBuilder
    )

    /**
     * Runs after all formatting, turning each backslash-escaped "*" or "_" into the bare marker,
     * so "2\*3" becomes "2*3".
     */
    private fun unescapeLiterals(markdownText: SpannableStringBuilder) =
        markers.fold(markdownText) { currentText, marker ->
            val escaped = "\\$marker"
            var formattedText = currentText
            var index = formattedText.indexOf(escaped)
            while (index != -1) {
                formattedText = formattedText.replace(index, index + escaped.length, marker)
                index = formattedText.indexOf(escaped)
            }
            formattedText
        }

    /**
     * Drops the first occurrence of the marker, then every remaining one, so "**a**" becomes "a".
     */
    private fun String.removeMarker(markdownPart: String) =
        replaceRange(indexOf(markdownPart), indexOf(markdownPart) + markdownPart.length, "")
            .toString()
            .replace(markdownPart, "")

    private val markers = listOf("*", "_")
}
