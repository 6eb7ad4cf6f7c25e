/*
 * Builds and posts notifications that open SplashActivity when tapped. Each notification gets a
 * random id that is used both as the PendingIntent request code and as the notify id, paired with
 * a tag per kind ("default" or "reminder"). All notifications use the "main" channel, which
 * postNotification creates before each post on Android 8.0 and later.
 */
package app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import app.instance.InstanceHolder
import com.raltarel.android.R
import com.raltarel.android.ui.activity.SplashActivity
import java.util.UUID

object NotificationHelper {

    @JvmStatic
    fun showMessage(context: Context, message: String) {
        showNotification(context, null, message, null)
    }

    @JvmStatic
    fun showNotification(context: Context, title: String?, message: String, notificationUri: String?) {
        // Using the same random id as the request code gives each notification its own
        // PendingIntent.
        val id = createNotificationId()

        // Creating an Intent with start he activity according to the notification's deep link.
        val notificationIntent = Intent(context, SplashActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            action = Intent.ACTION_VIEW
            // Without a URI the intent carries no data and just opens the splash screen.
            notificationUri?.let { data = Uri.parse(notificationUri) }
        }

        val pendingIntent = PendingIntent.getActivity(
            context,
            id,
            notificationIntent,
            PendingIntent.FLAG_ONE_SHOT or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0
        )

        // The channel id set below must match the "main" channel created in postNotification.
        val builder = NotificationCompat.Builder(context)
            .setSmallIcon(R.drawable.ic_stat_notify_picnic)
            .setContentTitle(title ?: context.getString(R.string.app_name))
            .setContentText(message)
            .setAutoCancel(true)
            .setChannelId("main")
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(pendingIntent)

        postNotification(context, "default", id, builder)
    }

    @JvmStatic
    fun showReminderNotification(context: Context) {
        // Null when no user info is stored.
        val firstName = InstanceHolder.getInstance().provideLocalStore().userInfo?.firstname

        // A null or empty first name selects the body text that takes no name argument.
        val message = if (firstName.isNullOrEmpty()) {
            context.getString(R.string.Profile_PicnicReminder_ReminderPush_FallbackBody_COPY)
        } else {
            context.getString(R.string.Profile_PicnicReminder_ReminderPush_Body_COPY, firstName)
        }

        val reminderIntent = Intent(context, SplashActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            action = Intent.ACTION_VIEW
        }

        val pendingFlags = PendingIntent.FLAG_ONE_SHOT or
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0

        val id = createNotificationId()

        val builder = NotificationCompat.Builder(context)
            .setSmallIcon(R.drawable.ic_stat_notify_picnic)
            .setContentText(message)
            .setContentTitle(context.getString(R.string.app_name))
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setAutoCancel(true)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(PendingIntent.getActivity(context, id, reminderIntent, pendingFlags))
            .setChannelId("main")

        postNotification(context, "reminder", id, builder)
    }

    /**
     * Hashing a random UUID gives a spread-out Int. Two calls can still collide, and then the
     * later notify replaces the earlier one with the same tag.
     */
    private fun createNotificationId(): Int {
        return UUID.randomUUID().hashCode()
    }

    private fun postNotification(context: Context, tag: String, id: Int, builder: NotificationCompat.Builder) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Create the notification channel (only for Android 8.0 and above)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "main",
                "main",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                setShowBadge(false)
            }
            notificationManager.createNotificationChannel(channel)
        }

        // The tag and id together identify the notification for later updates or cancellation.
        notificationManager.notify(tag, id, builder.build())
    }
}
