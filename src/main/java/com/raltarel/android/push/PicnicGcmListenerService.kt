/*
 * Receives Firebase push messages and lets Braze claim them first, then shows app notifications
 * according to the data "type" key. A new token triggers push-token registration through the
 * injected AccountManager.
 */
package com.raltarel.android.push

import android.text.TextUtils
import account.AccountManager
import app.braze.BrazeManager
import app.instance.InstanceHolder
import app.notification.NotificationHelper.showMessage
import app.notification.NotificationHelper.showNotification
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import javax.inject.Inject

class PicnicGcmListenerService : FirebaseMessagingService() {

    @Inject
    lateinit var accountControl: AccountManager

    init {
        // Injection runs at construction, so accountControl is set before onNewToken uses it.
        InstanceHolder.getInstance().injectPicnicGcmListenerService(this)
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud
     * Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        // Messages that Braze handles stop here and get no app notification.
        if (BrazeManager.handleRemoteMessage(this, remoteMessage)) {
            return
        }

        // The data messages have a 'type' key that defines the content of the push notification
        var type: String? = data["type"]
        // A missing type becomes empty, which matches neither constant and falls through to the
        // plain-notification branch.
        if (type == null) {
            type = ""
        }

        if (type.equals(PUSH_TYPE_TEXT, ignoreCase = true)) {
            var link: String? = data["deeplink"]
            if (link == null) {
                link = ""
            }
            val pushText = data["message"]
            val pushTitle = data["title"]
            // Shown only when the message text is non-empty; the title may still be null and the
            // link empty.
            if (!pushText.isNullOrEmpty()) {
                showNotification(this, pushTitle, pushText, link)
            }
        } else if (type.equals(PUSH_TYPE_CONTENT, ignoreCase = true)) {
            // Content pushes are ignored
        } else { // Simple text push messages
            // Uses the body of the notification payload; a null notification or an empty body
            // shows nothing.
            val notification = remoteMessage.notification
            if (notification != null) {
                val message = notification.body
                if (!TextUtils.isEmpty(message)) showMessage(this, message!!)
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The new token itself is not passed on here.
        accountControl.registerPushToken()
    }

    companion object {
        private const val PUSH_TYPE_TEXT = "text-push"
        private const val PUSH_TYPE_CONTENT = "content-push"
    }
}
