package app.delivery

import android.util.Base64
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataUriDecoderTest {

    @Test
    fun imageDataUriGivesTheImageBytes() {
        val png = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 0, 1, 2)
        val uri = "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP)

        assertArrayEquals(png, decodeDataUri(uri, Base64.DEFAULT))
        assertEquals(0, decodeDataUri(null, Base64.DEFAULT).size)
    }
}
