/*
 * Opens a chat link built from the Format_Whatsapp_Url string resource, and checks whether the
 * com.whatsapp package is present.
 */
package app.delivery

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.raltarel.android.R
import timber.log.Timber

object WhatsAppHelper {
    fun openWhatsApp(context: Context?, phone: String) {
        val format = context?.getString(R.string.Format_Whatsapp_Url, phone)
        // With a null context, neither the URL is formatted nor the activity started.
        context?.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(format)
            )
        )
    }

    fun isWhatsAppInstalled(context: Context?): Boolean {
        // Returns false only when the package manager reports com.whatsapp as not found.
        try {
            context?.packageManager?.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES)
        } catch (e: PackageManager.NameNotFoundException) {
            Timber.d("Unable to detect package name: %s", "com.whatsapp")
            return false
        }
        return true
    }
}
