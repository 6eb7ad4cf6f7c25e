/*
 * Base class for dialog fragments that inflate a layout chosen by the subclass into an
 * AlertDialog, let the subclass finish configuring it through buildDialog, and report button
 * clicks and dismissals. onCreateDialog sets mainView, so findMainView only works once the dialog
 * has been created. show uses the tag lookup and the isShowing flag to avoid adding the dialog
 * twice, and onDismiss clears the flag. Both notification paths give an explicit listener
 * priority; without one, the host activity and the parent fragment are each notified if they
 * implement the interface.
 */
package com.raltarel.android.ui.dialog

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

    companion object

    /**
     * When set, this listener receives every click and dismissal, and the activity and parent
     * fragment are skipped.
     */
    private var listener: IOnDialogClickListener? = null

    /**
     * Set when show adds or re-shows the dialog and cleared in onDismiss, so a repeated show on
     * this instance is ignored until it is dismissed.
     */
    private var isShowing = false

    private var viewCache: HashMap<Int, View>? = null

    interface IOnDialogClickListener {
        fun onDialogDismissed(dialog: BaseDialog)

        fun onDialogClicked(dialog: BaseDialog, id: View)
    }

    protected abstract fun getLayoutResId(): Int

    /**
     * Assigned in onCreateDialog; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mainView: View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mainView = LayoutInflater
            .from(activity)
            .inflate(getLayoutResId(), null)

        val alertDialogBuilder = AlertDialog.Builder(activity)
            .apply {
                setView(mainView)
            }

        val dialog = alertDialogBuilder.create()
        // The animation style is set before the subclass sees the dialog, so buildDialog can still
        // override it.
        dialog.window?.attributes?.windowAnimations = R.style.BasePicnicDialog

        return buildDialog(dialog)
    }

    /**
     * Finds Views in the Dialog given a view id
     */
    fun findMainView(viewId: Int): View? {
        return mainView.findViewById(viewId)
    }

    /**
     * Extend this method to configure the created Dialog
     */
    protected abstract fun buildDialog(dialog: Dialog): Dialog

    override fun show(manager: FragmentManager, tag: String?) {
        manager.b()
        // An already added but hidden dialog with this tag is shown again instead of adding a new one
        val prevDialog = manager.findFragmentByTag(tag) as DialogFragment?
        if (prevDialog == null) {
            // No fragment carries this tag yet, but this instance was already shown, so adding it
            // again is skipped.
            if (isShowing) {
                return
            }
            super.show(manager, tag)
            isShowing = true
        } else if (prevDialog.isAdded && !prevDialog.isVisible) {
            // Re-shows the dialog of the fragment already in the manager, not this instance.
            prevDialog.dialog?.show()
            isShowing = true
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The flag is cleared before listeners run, so a listener may show the dialog again.
        isShowing = false
        super.onDismiss(dialog)
        notifyDismissed()
    }

    protected fun onButtonClicked(v: View) {
        // The dialog is dismissed before the click is reported, so this path also ends in
        // onDismiss.
        dialog?.dismiss()
        if (listener != null) {
            listener?.onDialogClicked(this, v)
            return
        }
        if (activity is IOnDialogClickListener) {
            (activity as IOnDialogClickListener).onDialogClicked(this, v)
        }
        // There is no else here, so an activity and a parent fragment that both implement the
        // interface are both told of the click.
        if (parentFragment is IOnDialogClickListener) {
            (parentFragment as IOnDialogClickListener).onDialogClicked(this, v)
        }
    }

    private fun notifyDismissed() {
        if (listener != null) {
            listener?.onDialogDismissed(this)
            return
        }
        if (activity is IOnDialogClickListener) {
            (activity as IOnDialogClickListener).onDialogDismissed(this)
        }
        if (parentFragment is IOnDialogClickListener) {
            (parentFragment as IOnDialogClickListener).onDialogDismissed(this)
        }
    }

    fun setListener(listener: IOnDialogClickListener?) {
        this.listener = listener
    }

    /**
     * Open so that subclasses holding their own cache can clear it; onDestroyView calls it.
     */
    open fun clearViewCache() {
        viewCache?.apply { clear() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
