/*
 * Configures a confirmation dialog's positive and negation buttons from its argument bundle. A
 * button appears only when its label argument is present. Factory builds that bundle.
 */
package app.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import app.ui.dialog.ConfirmDialogFragment
import com.raltarel.android.R

class ConfirmationDialog : ConfirmDialogFragment() {

    override fun getLayoutResId(): Int = R.layout.dialog_confirmation

    /**
     * Each button is handled the same way. A null or empty label argument hides it with GONE.
     * Otherwise it is shown with that label, and its clicks are forwarded to onButtonClicked. For
     * example, a null negationButton passed to Factory leaves only the positive button visible.
     */
    override fun setupOkButton() {

        val negationButton = findMainViewById(R.id.dialog_negation_button) as TextView
        if(arguments?.getString(ARG_NEGATION_BUTTON).isNullOrEmpty()){
            negationButton.visibility = View.GONE
        } else {
            negationButton.visibility = View.VISIBLE
            negationButton.text = arguments?.getString(ARG_NEGATION_BUTTON)
            negationButton.setOnClickListener { v -> onButtonClicked(v) }
        }

        val positiveButton = findMainViewById(R.id.dialog_positive_button) as TextView
        if(arguments?.getString(ARG_POSITIVE_BUTTON).isNullOrEmpty()){
            positiveButton.visibility = View.GONE
        } else {
            positiveButton.visibility = View.VISIBLE
            positiveButton.text = arguments?.getString(ARG_POSITIVE_BUTTON)
            positiveButton.setOnClickListener { v -> onButtonClicked(v) }
        }

    }

    @Suppress("UNUSED")
    object Factory {

        fun newInstance(title: CharSequence,
                        message: CharSequence,
                        positiveButton: CharSequence?,
                        negationButton: CharSequence?,
                        extras: Bundle?
        ) = ConfirmationDialog().apply {

            // Title and message are stored but not read in this class. Extras are stored under a
            // literal key rather than a companion constant.
            arguments = bundleOf(
                ARG_TITLE to title,
                ARG_MESSAGE to message,
                ARG_POSITIVE_BUTTON to positiveButton,
                ARG_NEGATION_BUTTON to negationButton,
                "ARG_EXTRAS" to extras
            )
        }

    }
}
