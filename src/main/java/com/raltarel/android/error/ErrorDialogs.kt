package com.raltarel.android.error

import androidx.fragment.app.Fragment
import app.dialog.ConfirmationDialog
import com.raltarel.android.R

/** The error dialogs the older screens show. */
object ErrorDialogs {
    const val TAG_GENERIC_SERVER_ERROR = "generic_server_error"

    /** A server error under [title], with the generic body and an OK button, over [fragment]. */
    fun showGenericServerError(fragment: Fragment, title: String) {
        ConfirmationDialog.Factory.newInstance(title, fragment.getString(R.string.chk_generic_server_error_body),
            fragment.getString(R.string.Generic_Action_Ok_Value_COPY), null, null)
            .show(fragment.childFragmentManager, TAG_GENERIC_SERVER_ERROR)
    }
}
