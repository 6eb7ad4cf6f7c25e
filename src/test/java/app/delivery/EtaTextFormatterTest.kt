package app.delivery

import android.text.style.ForegroundColorSpan
import com.google.android.gms.maps.model.LatLng
import com.raltarel.android.model.EtaStatus
import com.raltarel.android.model.TimeWindow
import com.raltarel.android.model.delivery.DeliveryScenario
import com.raltarel.android.model.delivery.DeliveryScenarioEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The status texts of a delivery on its way and the rules behind them. */
@RunWith(RobolectricTestRunner::class)
class EtaTextFormatterTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun etaStatusFollowsTheTimeLeft() {
        val now = System.currentTimeMillis()
        val far = now + 20 * 60_000L
        assertEquals(EtaStatus.BEFORE_THRESHOLD to far, EtaTextFormatter.etaStatusFor(far))
        val (status, seconds) = EtaTextFormatter.etaStatusFor(now + 10 * 60_000L)
        assertEquals(EtaStatus.AFTER_THRESHOLD, status)
        assertTrue("$seconds", seconds in 598L..600L)
        assertEquals(EtaStatus.CLOSE_BY to 0L, EtaTextFormatter.etaStatusFor(now + 60_000L))
        assertEquals(EtaStatus.ETA_ARRIVED to 0L, EtaTextFormatter.etaStatusFor(now - 1_000L))
    }

    @Test
    fun etaTextsNameTheDriverAndHighlightTheTime() {
        val text = EtaTextFormatter.timeEtaText(context, "Sam", 3_720L, darkTheme = true)
        assertEquals("Sam arrives in 1 h 2 min", text.toString())
        val span = text.getSpans(0, text.length, ForegroundColorSpan::class.java).single()
        assertEquals("1 h 2 min", text.substring(text.getSpanStart(span), text.getSpanEnd(span)))
        assertEquals(0, EtaTextFormatter.timeEtaText(context, "Sam", 3_720L, darkTheme = false)
            .getSpans(0, 100, ForegroundColorSpan::class.java).size)

        assertEquals("1 d 1 h 1 min", DisplayUtils.formatEtaText(context, 90_061L))
        assertEquals("5 min", DisplayUtils.formatEtaText(context, 5 * 60L + 59))
        assertEquals("Almost there", DisplayUtils.formatEtaText(context, 59L))

        val window = TimeWindow("2024-05-02T17:05:00.000+02:00", "2024-05-02T17:25:00.000+02:00")
        val range = EtaTextFormatter.timeRangeText(context, window, "Sam", darkTheme = true)
        assertEquals("Sam arrives between 17:05 – 17:25", range.toString())
        assertEquals("Sam has arrived", EtaTextFormatter.driverArrivedText(context, "Sam", true).toString())
    }

    @Test
    fun routeHelpersGiveBearingAndTheStretchBetweenTwoPoints() {
        assertEquals(90.0, EtaTextFormatter.bearingBetween(LatLng(0.0, 0.0), LatLng(0.0, 1.0)), 1e-9)
        assertEquals(0.0, EtaTextFormatter.bearingBetween(LatLng(52.0, 4.9), LatLng(52.1, 4.9)), 1e-9)
        assertEquals(-90.0, EtaTextFormatter.bearingBetween(LatLng(0.0, 1.0), LatLng(0.0, 0.0)), 1e-9)

        val points = (0..4).map { DeliveryScenarioEntry(1_000L * it, 52.0 + it / 100.0, 4.9) }
        val scenario = DeliveryScenario(1, points, null, null, null, null)
        assertEquals(points.subList(1, 3), EtaTextFormatter.sublistBetween(scenario, points[1], points[3]))
        assertNull(EtaTextFormatter.sublistBetween(scenario, points[1], DeliveryScenarioEntry(9L, 0.0, 0.0)))
    }
}
