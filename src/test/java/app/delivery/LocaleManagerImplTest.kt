package app.delivery

import app.instance.InstanceHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LocaleManagerImplTest {
    private val app = RuntimeEnvironment.getApplication()
    private val locale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(locale)

    @Test
    fun countrysLanguageBecomesTheLocaleOfTheContextAndIsAnnounced() {
        val localeManager = InstanceHolder.getInstance().provideLocaleManager()
        val announced = mutableListOf<Locale>()
        localeManager.localeStream().subscribe { announced.add(it) }

        val dutch = localeManager.withLocale("NL", app)

        assertEquals(Locale("nl"), localeManager.currentLocale(dutch))
        assertEquals("nl", dutch.resources.configuration.locales[0].language)
        assertEquals(Locale("nl"), Locale.getDefault())
        // Already in that language: the same context comes back, and the country is still announced.
        assertSame(dutch, localeManager.withLocale("NL", dutch))
        assertEquals(listOf(Locale("nl"), Locale("nl")), announced)
    }
}
