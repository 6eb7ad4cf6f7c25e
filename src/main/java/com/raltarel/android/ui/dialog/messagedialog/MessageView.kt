package com.raltarel.android.ui.dialog.messagedialog

/**
 * The message dialog as its presenter sees it.
 */
interface MessageView {
    fun dismissDialog()
}
