/*
 * Shows a title, a message and one button taken from fragment arguments, and sends the button's
 * click to a lazily created presenter. The presenter is attached only between onResume and
 * onPause. It calls dismissDialog back, and dismissDialog passes the stored button to
 * onButtonClicked.
 */
package com.raltarel.android.ui.dialog.messagedialog

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.raltarel.android.R
import app.dialog.BaseDialog
import app.instance.InstanceHolder

open class MessageDialog : BaseDialog(), MessageView {
    companion object {

        @JvmStatic
        @JvmOverloads
        fun newInstance(title: String, message: CharSequence, okButton: String? = null): MessageDialog {
            val context = InstanceHolder.getInstance().getContext()
            return MessageDialog().apply {
                arguments = Bundle().apply {
                    putString("ARG_TITLE", title)
                    putCharSequence("ARG_MESSAGE", message)
                    putString("ARG_OK_BUTTON", okButton ?: context.getString(R.string.Generic_Action_Ok_Value_COPY))
                }
            }
        }
    }

    private val presenterLazy = lazy { MessagePresenter() }
    private var dialogButton: TextView? = null
    override fun getLayoutResId() = R.layout.dialog_message_ok

    override fun onResume() {
        super.onResume()
        getPresenter().attachView(this)
    }

    override fun onPause() {
        super.onPause()
        getPresenter().detachView()
    }

    override fun configureDialog(dialog: Dialog): Dialog {
        dialog.setCanceledOnTouchOutside(true)
        val titleLabel = findMainViewById(R.id.dialog_title) as TextView
        val messageLabel = findMainViewById(R.id.dialog_message) as TextView
        titleLabel.text = arguments?.getString("ARG_TITLE")
        // The message is read with getCharSequence, so it is not converted to a String.
        messageLabel.text = arguments?.getCharSequence("ARG_MESSAGE")
        notifyDismissed()
        return dialog
    }

    /**
     * Subclasses may override this to set up the button differently. If an override leaves
     * dialogButton null, dismissDialog does nothing.
     */
    protected open fun notifyDismissed() {
        dialogButton = findMainViewById(R.id.dialog_button) as TextView
        dialogButton?.text = arguments?.getString("ARG_OK_BUTTON")
        dialogButton?.setOnClickListener { getPresenter().onOkClicked() }
    }

    override fun dismissDialog() {
        dialogButton?.let {
            onButtonClicked(it)
        }
    }

    private fun getPresenter() = presenterLazy.value
}
