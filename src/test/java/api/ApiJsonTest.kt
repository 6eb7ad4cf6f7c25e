package api

import account.ServiceRegistry
import backend.Household
import backend.StoredReminder
import com.raltarel.android.model.ConsentDeclaration
import com.raltarel.android.model.ConsentDeclarations
import com.raltarel.android.model.ConsentTopicsStrategy
import com.raltarel.android.model.ConsentType
import com.raltarel.android.model.CustomerType
import com.raltarel.android.model.DayOfWeek
import com.raltarel.android.model.FeatureToggle
import com.raltarel.android.model.Message
import com.raltarel.android.model.Reminder
import com.raltarel.android.model.household.HouseholdDetails
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness

/**
 * The app's REST services (Retrofit + the app Gson) reading what the backend stand-in answers and
 * writing what it reads: user, consents, messages, reminders.
 */
@RunWith(RobolectricTestRunner::class)
class ApiJsonTest {
    private val h = AppHarness()

    @After
    fun stop() = h.shutdown()

    @Test
    fun userAnswerGivesTheCustomerAndTheRulesOnIt() {
        val user = h.signIn(h.backend.addUser(firstname = "Anna", household = Household(2, 1, 0, 1), generalConsentDeclared = false))
        h.backend.setFeatureToggles(user, listOf("NEW_BASKET"))

        val info = ServiceRegistry.accountService.getUser().blockingGet()

        assertEquals(user, info.userId)
        assertEquals("Anna", info.firstname)
        assertEquals("anna@example.com", info.contactEmail)
        assertEquals("Damrak", info.address!!.street)
        assertEquals(HouseholdDetails(2, 1, 0, 1), info.householdDetails)
        assertEquals(listOf(FeatureToggle("NEW_BASKET")), info.featureToggles)
        assertEquals(listOf("PUSH_MISC", "MARKETING").sorted(), info.pushSubscriptions!!.map { it.listId }.sorted())
        assertEquals(CustomerType.CONSUMER, info.customerType)
        assertTrue(info.isFeatureEnabled("NEW_BASKET"))
        assertFalse(info.isBusiness())
        assertFalse(info.isMissingDetails())
        assertTrue(info.checkGeneralConsent())
        // No consent decided yet: an empty map, so neither advertising consent is given.
        assertFalse(info.hasCommercialConsent())
        assertFalse(info.hasAdjustConsent())
    }

    @Test
    fun consentTextsAreReadAndDecisionsWrittenBack() {
        val user = h.signIn()
        val consents = ServiceRegistry.consentService
        val general = consents.getGeneralConsent().blockingFirst()
        assertEquals(ConsentType.CONSENT_REQUEST, general.type)
        assertTrue(general.hasHtmlContent())
        assertTrue(general.htmlFormattedContent!!.startsWith("<h1>Terms and privacy</h1>"))

        val ads = consents.getConsents(listOf("MISC_COMMERCIAL_ADS"), ConsentTopicsStrategy.NARROW).blockingGet().single()
        assertEquals("misc-commercial-ads-v1", ads.textId)
        assertFalse(ads.hasHtmlContent())
        assertEquals("Personal offers\n\nShow me offers based on what I buy.", ads.plainFormattedContent)

        consents.updateConsents(ConsentDeclarations(listOf(ConsentDeclaration(ads.textId, ads.textLocale, true)))).blockingAwait()

        assertEquals(mapOf("MISC_COMMERCIAL_ADS" to true), h.backend.consentDecisions(user))
        val settings = consents.getConsentsSettingsPage().blockingFirst().associateBy { it.id }
        assertEquals(true, settings.getValue("MISC_COMMERCIAL_ADS").establishedDecision)
        assertEquals(null, settings.getValue("DELIVERY_PHOTO").establishedDecision)
        assertEquals("Personal offers", settings.getValue("MISC_COMMERCIAL_ADS").text.title)
        assertEquals(ConsentType.CONSENT_SETTING, settings.getValue("MISC_COMMERCIAL_ADS").type)
    }

    @Test
    fun messagesAnswerGivesTheContentAndPollInterval() {
        val user = h.signIn()
        val id = h.backend.postMessage(user, "PROMPT", "Welcome", "Your first order is on us")
        h.backend.postMessage(user, "MESSAGE_BAR", "Elsewhere", "Not asked for")

        val wrapper = ServiceRegistry.messageService.getMessages(listOf("PROMPT")).blockingGet()

        val message = wrapper.messages.single()
        assertEquals(Message.DisplayPosition.PROMPT, message.displayPosition)
        assertEquals(id, message.sendCorrelationId)
        assertEquals("message-prompt", message.content.templateVariantId)
        assertEquals(listOf(id), message.content.entityIds)
        assertTrue(message.expiryTime > System.currentTimeMillis())
        assertEquals(60_000L, wrapper.queryInterval)
    }

    @Test
    fun remindersAreWrittenAndReadBack() {
        val user = h.signIn()
        val reminders = listOf(Reminder(DayOfWeek.MONDAY, listOf(18, 30)), Reminder(DayOfWeek.FRIDAY, listOf(9, 0)))

        ServiceRegistry.reminderService.updateReminders(reminders).blockingAwait()

        assertEquals(listOf(StoredReminder("MONDAY", listOf(18, 30)), StoredReminder("FRIDAY", listOf(9, 0))), h.backend.reminders(user))
        assertEquals(reminders, ServiceRegistry.reminderService.getReminders().blockingFirst().reminders)
    }
}
