/*
 * Turns failed call and email attempts into confirmation dialogs. Each show method first tries the
 * action through AndroidUtils, and only when that returns false builds a message with the contact
 * value in the primary colour. The dialog is then shown on the activity's fragment manager. The
 * context passed in must therefore be a FragmentActivity, or the cast throws.
 */
package app.contact

import android.content.Context
import android.content.res.Resources
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import app.delivery.WhatsAppHelper
import app.ui.AndroidUtils
import app.ui.dialog.ConfirmDialogFragment
import com.raltarel.android.R

class ContactErrorDialogs(private val context: Context, private val resources: Resources) {

    fun showCallErrorDialog(phone: String) {
        // The dialog appears only when dialling reports failure; a successful dial shows nothing.
        if (!AndroidUtils.dialPhone(context, phone)) {
            val message = context.getString(R.string.Generic_Dialog_CallErrorDialog_Body_COPY, phone)
            val messageSpannable = SpannableString(message)
            // The tint runs from the first occurrence of the number to the end of the message, so
            // any trailing text is coloured too. For example, with "Call 555 12" and phone "555
            // 12", the span covers indices 5 to 11.
            messageSpannable.setSpan(
                ForegroundColorSpan(
                    ResourcesCompat.getColor(resources, R.color.color_primary, context.theme)
                ),
                message.indexOf(phone),
                message.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            val dialog = ConfirmDialogFragment.Factory.newInstance(
                title = context.getString(R.string.Generic_Dialog_CallErrorDialog_Title_COPY),
                message = messageSpannable
            )
            // The tag names this dialog inside the fragment manager.
            dialog.show((context as FragmentActivity).supportFragmentManager, "no_call_action")
        }
    }

    /**
     * Despite the method's name, the number is handed to WhatsAppHelper.openWhatsApp rather than
     * to a dialler.
     */
    fun dialPhone(phone: String) {
        WhatsAppHelper.openWhatsApp(context, phone)
    }

    fun showEmailErrorDialog(fromEmail: String, toEmail: String) {
        // This follows the same flow as the call dialog, but the tinted text starts at the
        // recipient address.
        if (!AndroidUtils.sendEmail(context, fromEmail, toEmail)) {
            val message = context.getString(R.string.Generic_Dialog_MailErrorDialog_Body_COPY, toEmail)
            val messageSpannable = SpannableString(message)
            messageSpannable.setSpan(
                ForegroundColorSpan(
                    ResourcesCompat.getColor(resources, R.color.color_primary, context.theme)
                ),
                message.indexOf(toEmail),
                message.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            val dialog = ConfirmDialogFragment.Factory.newInstance(
                title = context.getString(R.string.Generic_Dialog_MailErrorDialog_Title_COPY),
                message = messageSpannable
            )
            dialog.show((context as FragmentActivity).supportFragmentManager, "no_email_action")
        }
    }
}
