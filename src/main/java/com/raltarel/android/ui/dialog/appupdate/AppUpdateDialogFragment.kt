/*
 * Shows an app update prompt with a title, a message, a dismiss or cancel button and a positive
 * button. Every click is passed to AppUpdateController, which calls back through the
 * AppUpdateActions methods here to open the store, close the dialog, finish the activity or report
 * closing. onCreate reads the arguments, falling back to defaults, and creates the controller once
 * per fragment instance. The controller is attached in onResume and detached in onPause, so it
 * drives the view only while the dialog is resumed. Views are found through a lazily filled cache
 * that is cleared when the view is destroyed.
 */
package com.raltarel.android.ui.dialog.appupdate

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.raltarel.android.R

class AppUpdateDialogFragment : DialogFragment(), AppUpdateActions {

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_MESSAGE = "ARG_MESSAGE"
        private const val ARG_URL = "ARG_URL"
        private const val ARG_MANDATORY = "ARG_MANDATORY"
        private const val ARG_FINISH_ACTIVITY = "ARG_FINISH_ACTIVITY"

        /**
         * Everything goes into the arguments bundle, which the framework restores when the
         * fragment is recreated.
         */
        fun newInstance(title: String?, message: String?, url: String?, mandatory: Boolean, finishActivity: Boolean): AppUpdateDialogFragment {
            val fragment = AppUpdateDialogFragment()

            Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_MESSAGE, message)
                putString(ARG_URL, url)
                putBoolean(ARG_MANDATORY, mandatory)
                putBoolean(ARG_FINISH_ACTIVITY, finishActivity)
                fragment.arguments = this
            }
            return fragment
        }
    }

    /**
     * Called from onClose when the controller reports that the dialog has closed.
     */
    interface DismissCallback {
        fun onDismissed()
    }

    private var title: String? = null
    private var message: String? = null
    private var url: String? = null
    private var mandatory = false
    private var finishActivity = false

    private var listener: DismissCallback? = null

    private var viewCache: HashMap<Int, View>? = null

    /**
     * Created in onCreate with the mandatory and finishActivity values read at that point.
     */
    private var controller: AppUpdateController? = null

    fun setListener(listener: DismissCallback?) {
        this.listener = listener
    }

    fun getController(): AppUpdateController? {
        return controller
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        a(false)
        a(STYLE_NO_TITLE, e())
        readArguments()
        if (controller == null) {
            controller = AppUpdateController(mandatory, finishActivity)
        }
    }

    private fun readArguments() {
        // A missing or empty title falls back to the generic error title; the message falls back
        // in the same way.
        title = arguments?.getString(ARG_TITLE)?.takeIf { it.isNotEmpty() }
            ?: context?.getString(R.string.Generic_Error_GenericError_Title_COPY)
        message = arguments?.getString(ARG_MESSAGE)?.takeIf { it.isNotEmpty() }
            ?: context?.getString(R.string.Generic_Dialog_UpdateAvailableDialog_DownloadButton_COPY)
        url = arguments?.getString(ARG_URL)?.takeIf { it.isNotEmpty() }
            ?: "market://details?id=${context?.packageName}"
        // The elvis default covers a fragment created without an arguments bundle.
        mandatory = arguments?.getBoolean(ARG_MANDATORY) ?: false
        finishActivity = arguments?.getBoolean(ARG_FINISH_ACTIVITY, false) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuses the confirmation layout; the dialog that onCreateDialog builds hosts this view.
        return inflater.inflate(R.layout.dialog_confirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findViewCached(R.id.dialog_title) as TextView).text = title
        (findViewCached(R.id.dialog_message) as TextView).text = message
        (findViewCached(R.id.dialog_negation_button) as Button).apply {
            // The label depends on whether the update is mandatory.
            text = getString(if (mandatory) R.string.Basket_EditBasket_BasketIssueDialog_CancelButton_COPY else R.string.Generic_Dialog_UpdateAvailableDialog_DismissButton_COPY)
            setOnClickListener {
                // The controller decides what a click does; with no controller the click does
                // nothing.
                getController()?.onNegativeButtonClicked()
            }
        }
        (findViewCached(R.id.dialog_positive_button) as Button).setOnClickListener {
            getController()?.onPositiveButtonClicked()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Uses the same window animation style as BaseDialog.
        dialog.window?.attributes?.windowAnimations = R.style.BasePicnicDialog
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Attaching here and detaching in onPause keeps the controller from calling back into a
        // paused dialog.
        getController()?.attachView(this)
    }

    override fun onPause() {
        super.onPause()
        getController()?.detachView()
    }

    override fun onClose() {
        listener?.onDismissed()
    }

    override fun openStore() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // No app handles the URL; the dialog stays open.
        }
    }

    override fun isMandatory(): Boolean {
        return f()
    }

    override fun finishHostActivity() {
        // finishAffinity also finishes the activities below this one in the task that share its
        // affinity.
        activity?.finishAffinity()
    }

    override fun dismissDialog() {
        F_()
    }

    override fun onDestroy() {
        // Dropping the callback here means a destroyed fragment never reports a dismissal.
        listener = null
        super.onDestroy()
    }

    /**
     * On the first call for an id, the view is looked up and stored if found; later calls return
     * the stored view. A null result is not cached, so before onCreateView, or for an id that is
     * not in the layout, every call searches again.
     */
    open fun findViewCached(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!![viewId].let {
            if (it == null) {
                val view = view?.findViewById<View>(viewId)
                view?.also { v -> viewCache!![viewId] = v }
            } else {
                it
            }
        }
    }

    open fun clearViewCache() {
        viewCache?.apply { clear() }
    }

    /**
     * Clearing after the view is destroyed keeps old views out of the cache, so a recreated view
     * is looked up fresh.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
