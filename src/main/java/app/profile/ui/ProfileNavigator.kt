/*
 * Destinations that PhoneNumberScreen opens for navigation events, all marked for the main thread.
 * A nullable argument arrives as null when the event's data lacks its key. openDeliveryDetails
 * receives a null type unless the section matched a keyword.
 */
package app.profile.ui

import androidx.annotation.MainThread
import com.raltarel.android.modules.profile.ui.business.EditBusinessFieldFragment
import app.deeplink.DeeplinkHandler

interface ProfileNavigator {
    @MainThread fun openBusinessField(field: EditBusinessFieldFragment.BusinessField)
    @MainThread fun openDeliveryDetails(id: String, type: DeeplinkHandler.OrderDeeplinkType?)
    @MainThread fun openFaq()
    @MainThread fun openPage(pageId: String)
    @MainThread fun openHousehold()
    @MainThread fun openOrders()
    @MainThread fun openPrivacySettings(topic: String?)
    @MainThread fun openWallet(pageId: String?)
    @MainThread fun openReminder()
}
