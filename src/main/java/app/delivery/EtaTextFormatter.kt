package app.delivery

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.core.content.res.ResourcesCompat
import com.google.android.gms.maps.model.LatLng
import com.raltarel.android.R
import com.raltarel.android.model.EtaStatus
import com.raltarel.android.model.TimeWindow
import com.raltarel.android.model.delivery.DeliveryScenario
import com.raltarel.android.model.delivery.DeliveryScenarioEntry
import maps.CircularRange
import java.util.Calendar
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * Contains a list of helper methods to generate ETA status text
 * based on a combination of available delivery scenario/remaining ETA time/ETA status
 */
object EtaTextFormatter {

    /**
     * Passing null as the section means no span is applied.
     */
    fun driverArrivedText(
        context: Context,
        driverName: String,
        darkTheme: Boolean
    ): SpannableString {
        // Get title text
        val plainText =
            context.getString(R.string.DeliveryMap_MapOverview_StatusSection_DriverArrivedTitle_COPY, driverName)

        // No field is highlighted for this text
        return highlightText(context, plainText, null, darkTheme)
    }

    fun almostThereText(context: Context, darkTheme: Boolean): SpannableString {
        // Get title text
        val plainText =
            context.getString(R.string.DeliveryMap_MapOverview_StatusSection_AlmostThereTitle_COPY)

        // No field is highlighted for this text
        return highlightText(context, plainText, null, darkTheme)
    }

    fun timeEtaText(
        context: Context,
        driverName: String,
        timeRemainingInSeconds: Long,
        darkTheme: Boolean
    ): SpannableString {
        val timeRemainingStr = DisplayUtils.formatEtaText(context, timeRemainingInSeconds)
        val plainText = context.getString(
            R.string.DeliveryMap_MapOverview_StatusSection_TimeTitle_COPY,
            driverName,
            timeRemainingStr
        )
        // The formatted time is searched for inside the full title, so it must appear there
        // verbatim.
        val highlightStr = timeRemainingStr

        return highlightText(context, plainText, highlightStr, darkTheme)
    }

    fun timeRangeText(
        context: Context,
        etaWindow: TimeWindow,
        driverName: String,
        darkTheme: Boolean
    ): SpannableString {
        val timeRangeStr = formatWindow(context, etaWindow)
        val plainText =
            context.getString(R.string.DeliveryMap_MapOverview_StatusSection_TimeRangeTitle_COPY, driverName, timeRangeStr)
        val highlightStr = timeRangeStr

        return highlightText(context, plainText, highlightStr, darkTheme)
    }

    /**
     * Apply color spans to highlight sections of ETA status text
     *
     * @param context     is an instance of Context
     * @param textPlain   is string containing un-highlighted ETA status text
     * @param textSection is string containing the text in the ETA status text that should be highlighted,
     * it should be contained in the textPlain
     * @param darkTheme   must be set to false if the highlighted section does not require to change the text color
     * even when there is a theme change
     * @return Spannable ETA status text with color highlight spans applied
     */
    private fun highlightText(context: Context, textPlain: String, textSection: String?, darkTheme: Boolean): SpannableString {
        // Plain text to be manipulated
        val stringBuilder = SpannableString(textPlain)

        // Apply color spans to chosen field
        if (darkTheme && !TextUtils.isEmpty(textSection)) {
            // indexOf finds the first occurrence. If the driver name contains the same text, that
            // earlier match is coloured instead.
            val start = textPlain.indexOf(textSection!!)
            val end = start + textSection.length
            val focusedColor = ResourcesCompat.getColor(context.resources, R.color.red_1, context.theme)
            // Spans are added only when darkTheme is true; otherwise the text is returned plain.
            stringBuilder.setSpan(ForegroundColorSpan(focusedColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return stringBuilder
    }

    /**
     * Initial great-circle bearing in degrees from north, wrapped into the range from -180 to 180.
     * Example: due east along the equator gives 90.
     */
    fun bearingBetween(from: LatLng, to: LatLng): Double {
        val latitude = Math.toRadians(from.latitude)
        val longitude = Math.toRadians(from.longitude)

        val latitude2 = Math.toRadians(to.latitude)
        val longDiff = Math.toRadians(to.longitude) - longitude
        val y = sin(longDiff) * cos(latitude2)
        val x = cos(latitude) * sin(latitude2) - sin(latitude) * cos(latitude2) * cos(longDiff)

        return CircularRange.wrapInRange(Math.toDegrees(atan2(y, x)), -180.0, 180.0)
    }

    fun formatWindow(context: Context, etaWindow: TimeWindow): String {
        val startDateStr = AppUtils.DateUtils2.formatTimeString(etaWindow.start)
        val endDateStr = AppUtils.DateUtils2.formatTimeString(etaWindow.end)
        return context.getString(R.string.Generic_Format_DeliveryWindow_Value_COPY, startDateStr, endDateStr)
    }

    /**
     * Generate ETA status based on ETA timestamp
     *
     * @param timeRemainingInMs ETA timestamp given in milli-seconds
     * @return Pair belonging to enum EtaStatus and its corresponding field (the given timestamp for
     * BEFORE_THRESHOLD, the remaining time in seconds for AFTER_THRESHOLD, 0 otherwise)
     */

    fun etaStatusFor(timeRemainingInMs: Long): Pair<EtaStatus, Long> {
        // The argument is an absolute time in milliseconds. This line turns it into whole seconds
        // from now.
        val timeRemainingInS = (timeRemainingInMs - Calendar.getInstance().timeInMillis) / 1000

        return when {
            // Over 15 minutes away, the original timestamp is returned, not seconds.
            timeRemainingInS > 900L -> Pair(EtaStatus.BEFORE_THRESHOLD, timeRemainingInMs)
            // Between 2 and 15 minutes away, the remaining seconds are returned. Example: 600000
            // ms ahead gives (AFTER_THRESHOLD, 600).
            timeRemainingInS > 120L -> Pair(EtaStatus.AFTER_THRESHOLD, timeRemainingInS)
            timeRemainingInS > 0 -> Pair(EtaStatus.CLOSE_BY, 0L)
            else -> Pair(EtaStatus.ETA_ARRIVED, 0L)
        }
    }

    /**
     * Returns null if either entry is missing. The end entry itself is excluded, and from must not
     * come after to.
     */
    fun sublistBetween(scenario: DeliveryScenario, from: DeliveryScenarioEntry, to: DeliveryScenarioEntry): List<DeliveryScenarioEntry>? {
        val fromIndex = scenario.scenario.indexOf(from)
        val toIndex = scenario.scenario.indexOf(to)

        return if (fromIndex == -1 || toIndex == -1) null else scenario.scenario.subList(fromIndex, toIndex)
    }
}
