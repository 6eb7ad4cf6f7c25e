/*
 * Hosts a contact mini app. newInstance hands the display fields of ContactContainerArgs to the
 * mini app as initial props. It then registers three PicnicItemApi event listeners that forward to
 * the args' three actions. The returned listener ids are kept so onDestroy can remove exactly
 * those listeners.
 */
package com.raltarel.android.ui.container

import androidx.core.os.bundleOf
import com.altenia.picnicitem.api.bridge.PicnicItemApi
import com.walmartlabs.ern.container.miniapps.MideMexContactMiniAppFragment
import java.util.UUID

class ContactContainerFragment : MideMexContactMiniAppFragment() {

    companion object {
        fun newInstance(parameters: ContactContainerArgs): ContactContainerFragment {
            val fragment = ContactContainerFragment()

            fragment.addInitialProps(
                bundleOf(
                    "title" to parameters.title,
                    "subTitle" to parameters.subTitle,
                    "greetings" to parameters.greetings,
                    "styledOpeningHours" to parameters.styledOpeningHours,
                    "fullOpeningHours" to parameters.fullOpeningHours,
                    "isWhatsappInstalled" to parameters.isWhatsappInstalled,
                )
            )

            // Subscribing here means the listeners are live as soon as newInstance returns, before
            // the fragment is attached, and they stay live until onDestroy.
            fragment.subscribe(parameters)

            return fragment
        }
    }

    /**
     * The same Events instance is used both to add and to remove the listeners.
     */
    private val eventApi: PicnicItemApi.Events = PicnicItemApi.events()
    private var firstSubscriptionId: UUID? = null
    private var secondSubscriptionId: UUID? = null
    private var thirdSubscriptionId: UUID? = null

    override fun onDestroy() {
        super.onDestroy()

        // Each id is checked for null, so only listeners that were actually registered are
        // removed.
        firstSubscriptionId?.let { eventApi.removeFirstEventListener(it) }
        secondSubscriptionId?.let { eventApi.removeSecondEventListener(it) }
        thirdSubscriptionId?.let { eventApi.removeThirdEventListener(it) }
    }

    private fun subscribe(parameters: ContactContainerArgs) {
        firstSubscriptionId = eventApi.addFirstEventListener {
            parameters.firstAction()
        }

        secondSubscriptionId = eventApi.addSecondEventListener {
            parameters.secondAction()
        }

        thirdSubscriptionId = eventApi.addThirdEventListener {
            parameters.thirdAction()
        }
    }
}
