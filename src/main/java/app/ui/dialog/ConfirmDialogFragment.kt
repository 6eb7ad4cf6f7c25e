package app.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.dialog.BaseDialog
import app.instance.InstanceHolder
import com.raltarel.android.R

/**
 * Simple confirmation dialog with a title, a message and an OK button.
 *
 * All configuration is passed via the arguments bundle.
 */
open class ConfirmDialogFragment : BaseDialog(), DialogCallback {

    private var okButton: TextView? = null

    /**
     * One presenter per fragment instance, created on first use.
     */
    private val viewModel by lazy { ConfirmViewModel() }

    object Factory {

        /**
         * Create a new confirmation dialog.
         *
         * @param title Dialog title
         * @param message Dialog message (can be CharSequence for styled text)
         * @param okButton Button text (optional, defaults to the generic OK string)
         * @return Configured ConfirmDialogFragment
         */
        @JvmStatic
        fun newInstance(
            title: String,
            message: CharSequence,
            okButton: String? = null
        ): ConfirmDialogFragment {
            // Resolved at creation time so the default button label can be stored in the
            // arguments.
            val context = InstanceHolder.getInstance().getContext()
            return ConfirmDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("ARG_TITLE", title)
                    putCharSequence("ARG_MESSAGE", message)
                    // A null label falls back to the generic OK string, so ARG_OK_BUTTON is always
                    // present.
                    putString("ARG_OK_BUTTON", okButton
                        ?: context.getString(R.string.Generic_Action_Ok_Value_COPY))
                }
            }
        }
    }

    protected open fun setupOkButton() {
        okButton = findMainViewById(R.id.dialog_button) as TextView
        okButton?.text = arguments?.getString("ARG_OK_BUTTON")
        okButton?.setOnClickListener(::onOkClicked)
    }

    private fun onOkClicked(v: View) {
        viewModel.confirm()
    }

    override fun onConfirm() {
        // The click goes through the presenter and back here. If the button reference is null,
        // nothing happens.
        okButton?.let(::onButtonClicked)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun configureDialog(dialog: Dialog): Dialog {
        dialog.setCanceledOnTouchOutside(true)
        val title = findMainViewById(R.id.dialog_title) as TextView
        val message = findMainViewById(R.id.dialog_message) as TextView
        title.text = arguments?.getString("ARG_TITLE")
        message.text = arguments?.getCharSequence("ARG_MESSAGE")
        // Runs after the title and message are bound. Subclasses may override it to change the
        // button.
        setupOkButton()
        return dialog
    }

    override fun getLayoutResId(): Int = R.layout.dialog_message_ok

    override fun onResume(){
        super.onResume()
        // Attached only while resumed and detached again in onPause, so clicks outside that window
        // are ignored.
        viewModel.setView(this)
    }

    override fun onPause() {
        super.onPause()
        viewModel.detach()
    }

}
