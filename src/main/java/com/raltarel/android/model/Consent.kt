/*
 * Holds one consent item with its texts and decision, and builds push-notification consents with
 * texts looked up through a caller-supplied localize function. fromPushId wraps an id in a
 * subscription and delegates to fromSubscription, which parses the list id, picks the title and
 * subtitles for that kind, and returns null when the id is not recognised.
 */
package com.raltarel.android.model

import com.raltarel.android.R

data class Consent(
    val type: ConsentType,
    val id: String,
    val textId: String,
    val textLocale: String,
    val text: ConsentText,
    var establishedDecision: Boolean?,
    val initialState: Boolean? = null
) {
    val isPushConsent: Boolean
        get() = type == ConsentType.CONSENT_PUSH

    companion object {

        /**
         * The enabled flag becomes both the subscription's state and the consent's decision.
         */
        fun fromPushId(
            pushSubscriptionId: PushSubscriptionId,
            enabled: Boolean,
            localize: (id: Int) -> String
        ): Consent? {
            return Consent.fromSubscription(
                PushNotificationSubscription(
                    pushSubscriptionId.value,
                    "",
                    enabled
                ), enabled, localize
            )
        }

        /**
         * The when below has no else branch, so each PushSubscriptionId value needs its own text
         * case here.
         */
        fun fromSubscription(
            pushNotificationSubscription: PushNotificationSubscription,
            enabled: Boolean,
            localize: (id: Int) -> String
        ): Consent? {
            // We parse the list id into a proper enum
            val id =
                PushSubscriptionId.fromValue(pushNotificationSubscription.listId) ?: return null

            // Depending on the id we get the proper texts
            val text = when (id) {
                PushSubscriptionId.MISC -> ConsentText(
                    localize(R.string.Profile_PrivacySettings_TransactionalPushCell_Title_COPY),
                    localize(R.string.Profile_PrivacySettings_TransactionalPushCell_EnabledSubtitle_COPY),
                    localize(R.string.Profile_PrivacySettings_TransactionalPushCell_DisabledSubtitle_COPY),
                    ""
                )
                PushSubscriptionId.MARKETING -> ConsentText(
                    localize(R.string.Profile_PrivacySettings_MarketingPushCell_Title_COPY),
                    localize(R.string.Profile_PrivacySettings_MarketingPushCell_EnabledSubtitle_COPY),
                    localize(R.string.Profile_PrivacySettings_MarketingPushCell_DisabledSubtitle_COPY),
                    ""
                )
            }

            // Push consents have an empty textId and textLocale and a null initialState, and id is
            // taken from the parsed enum.
            return Consent(
                type = ConsentType.CONSENT_PUSH,
                id = id.value,
                textId = "",
                textLocale = "",
                text = text,
                establishedDecision = enabled,
                initialState = null
            )
        }
    }
}
