/*
 * Provides a base dialog fragment that inflates a subclass's layout into an AlertDialog, lets the
 * subclass adjust that dialog, and reports dismissals and button clicks to a listener.
 * onCreateDialog must run before findMainViewById or mainView are used, because it is what sets
 * mainView. Callbacks go to the explicit listener if one is set. Otherwise they go to the hosting
 * activity and/or parent fragment, whichever implement IOnDialogClickListener.
 */
package app.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.raltarel.android.R

abstract class BaseDialog : DialogFragment() {

    /**
     * Assigned in onCreateDialog; reading it earlier throws because it is lateinit.
     */
    lateinit var mainView: View

    var listener: IOnDialogClickListener? = null

    /**
     * Guards show against adding this same instance twice; reset in onDismiss.
     */
    private var isShown = false

    /**
     * An explicit listener takes precedence and ends the call; otherwise both activity and parent
     * fragment are told when both implement the interface.
     */
    private fun notifyDismissed() {
        if (listener != null) {
            listener!!.onDismissed(this)
            return
        }
        if (activity is IOnDialogClickListener) {
            (activity as IOnDialogClickListener).onDismissed(this)
        }
        if (parentFragment is IOnDialogClickListener) {
            (parentFragment as IOnDialogClickListener).onDismissed(this)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layoutInflater = LayoutInflater.from(activity)
        mainView = layoutInflater.inflate(getLayoutResId(), null)
        val builder = AlertDialog.Builder(activity)
        builder.setView(mainView)
        val dialog = builder.create()
        dialog.window?.attributes?.apply {
            windowAnimations = R.style.BasePicnicDialog
        }
        return configureDialog(dialog)
    }

    /**
     * isShown is cleared first so this instance can be shown again after dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        isShown = false
        super.onDismiss(dialog)
        notifyDismissed()
    }

    /**
     * Pending transactions are run so a dialog committed just before is found by tag. If one
     * exists, is added and is hidden, its dialog is re-shown instead of adding a second fragment.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        manager.executePendingTransactions()
        val existingFragment = manager.findFragmentByTag(tag) as DialogFragment?
        if (existingFragment == null) {
            if (!isShown) {
                super.show(manager, tag)
                isShown = true
            }
        } else {
            if (existingFragment.isAdded && !existingFragment.isVisible) {
                val d = existingFragment.dialog
                d?.show()
                isShown = true
            }
        }
    }

    protected abstract fun getLayoutResId(): Int

    fun findMainViewById(id: Int) =
        mainView.findViewById<View>(id)

    /**
     * Dismissing here also runs onDismiss, so the same listener receives onDismissed as well as
     * the click.
     */
    protected fun onButtonClicked(v: View) {
        dialog?.dismiss()
        if (listener != null) {
            listener!!.onDialogButtonClicked(this, v)
            return
        }
        if (activity is IOnDialogClickListener) {
            (activity as IOnDialogClickListener).onDialogButtonClicked(this, v)
        }
        if (parentFragment is IOnDialogClickListener) {
            (parentFragment as IOnDialogClickListener).onDialogButtonClicked(this, v)
        }
    }

    protected abstract fun configureDialog(dialog: Dialog): Dialog

    companion object {
        const val ARG_TITLE = "ARG_TITLE"
        const val ARG_MESSAGE = "ARG_MESSAGE"
        const val ARG_POSITIVE_BUTTON = "ARG_POSITIVE_BUTTON"
        const val ARG_NEGATION_BUTTON = "ARG_NEGATION_BUTTON"
    }


    interface IOnDialogClickListener {
        fun onDismissed(dialog: BaseDialog)

        fun onDialogButtonClicked(dialog: BaseDialog, view: View)
    }

}
