/*
 * A MessageDialog on the confirmation layout whose two buttons appear only when a label is
 * supplied. The Factory stores the title, message, labels and extras in the arguments bundle.
 * setupButtons later reads the labels back under the same keys. create fills in the generic
 * confirm and cancel labels, taking the strings from the context supplied by the app component.
 * Button clicks go through BaseDialog.onButtonClicked, which dismisses the dialog and notifies the
 * listener.
 */
package com.raltarel.android.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.raltarel.android.R
import com.raltarel.android.configuration.AppConfiguration
import com.raltarel.android.ui.dialog.messagedialog.MessageDialog

class ConfirmationDialog : MessageDialog() {

    companion object

    private var viewCache: HashMap<Int, View>? = null

    object Factory {
        fun create(title: String, message: String): ConfirmationDialog {
            // The labels come from the context held by the app component, not from a host
            // activity, so create works before the dialog is attached.
            val activity = AppConfiguration.AppComponent.get().context()

            return newInstance(
                title,
                message,
                activity.getString(R.string.Generic_Dialog_ConfirmButton_Title_COPY),
                activity.getString(R.string.Generic_Dialog_CancelButton_Title_COPY),
                extras = null
            )
        }

        fun newInstance(
            title: CharSequence,
            message: CharSequence,
            positiveButtonText: CharSequence?,
            negationButtonText: CharSequence?,
            extras: Bundle?
        ): ConfirmationDialog {
            val dialog = ConfirmationDialog()
            // These keys must match the ones setupButtons reads; a null label is stored as null,
            // which hides that button.
            val args = bundleOf(
                "ARG_TITLE" to title,
                "ARG_MESSAGE" to message,
                "ARG_POSITIVE_BUTTON" to positiveButtonText,
                "ARG_NEGATION_BUTTON" to negationButtonText,
                "ARG_EXTRAS" to extras
            )
            dialog.arguments = args
            return dialog
        }
    }

    override fun setupButtons() {
        with(findMainView(R.id.dialog_negation_button) as TextView) {
            // A null or empty label hides the button. For example, newInstance with
            // negationButtonText null shows only the positive button, while create shows both.
            if (arguments?.getString("ARG_NEGATION_BUTTON").isNullOrEmpty()) {
                this.visibility = View.GONE
            } else {
                this.visibility = View.VISIBLE
                this.text = arguments?.getString("ARG_NEGATION_BUTTON")
                // Passes the clicked TextView on, so listeners can tell the buttons apart by its
                // id.
                this.setOnClickListener { onButtonClicked(it) }
            }
        }
        with(findMainView(R.id.dialog_positive_button) as TextView) {
            if (arguments?.getString("ARG_POSITIVE_BUTTON").isNullOrEmpty()) {
                this.visibility = View.GONE
            } else {
                this.visibility = View.VISIBLE
                this.text = arguments?.getString("ARG_POSITIVE_BUTTON")
                this.setOnClickListener { onButtonClicked(it) }
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_confirmation
    }

    /**
     * Clears this class's own cache field, which is separate from the private one in BaseDialog.
     */
    override fun clearViewCache() {
        viewCache?.apply { clear() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
