package app.message

import android.os.Bundle
import app.di.providers.DatabaseModule
import com.facebook.react.ReactRootView
import com.raltarel.android.R
import com.raltarel.android.ui.feature.storefront.BarMessageView
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness
import testsupport.Shopper

/**
 * What the customer did with a message is kept in the app's database (Room, through DatabaseModule)
 * and read back by the next start of the app.
 */
@RunWith(RobolectricTestRunner::class)
class MessageStoreTest {
    private val harness = AppHarness()

    @After
    fun stop() = harness.shutdown()

    @Test
    fun archivedMessageIsStoredForTheNextStart() {
        val shopper = Shopper(harness)
        val home = shopper.openHome { harness.backend.messagePollMillis = 300 }
        val bar = home.findViewById<BarMessageView>(R.id.bar_message)
        val id = harness.backend.postMessage(null, "MESSAGE_BAR", "Your driver is near", "Sam arrives in 5 minutes")
        assertTrue(harness.settleUntil { bar.isShown })

        val pml = (0 until bar.childCount).map { bar.getChildAt(it) }.filterIsInstance<ReactRootView>().single()
        ElectrodeBridgeHolder.emitEvent(
            "com.midemex.designsystemapi.ern.api.event.close",
            Bundle().apply {
                putString("viewId", pml.appProperties?.getString("viewId"))
                putString("intention", "ARCHIVE")
            },
        )
        harness.settle()

        // The next start opens the database file anew.
        val db = DatabaseModule().provideDatabase(harness.app)
        try {
            val stored = DatabaseModule().provideMessageDao(db).getMessagesForUser(shopper.userId).subscribeOn(Schedulers.io()).blockingGet()
            assertEquals(listOf(id to MessageState.ARCHIVED), stored.map { it.id to it.state })
            // Another customer on this phone has no messages stored.
            assertTrue(DatabaseModule().provideMessageDao(db).getMessagesForUser("someone-else").subscribeOn(Schedulers.io()).blockingGet().isEmpty())
        } finally {
            db.close()
        }
    }
}
