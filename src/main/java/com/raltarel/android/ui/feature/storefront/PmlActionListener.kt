/*
 * Bridges actions from a PML container view back to the storefront fragment. An ARCHIVE action
 * dismisses the held message through the fragment's message view model, and opening a target shows
 * the deep link as a snackbar.
 */
package com.raltarel.android.ui.feature.storefront

import com.raltarel.android.model.Message
import com.raltarel.android.ui.container.PMLContainerView

class PmlActionListener(
    val message: Message?,
    val fragment: StorefrontFragment
) : PMLContainerView.PmlActionListener {
    override fun onAction(
        action: PMLContainerView.PmlAction?,
        deepLink: String?
    ) {
        if (action == PMLContainerView.PmlAction.ARCHIVE) {
            // With a null message, ARCHIVE does nothing, and deepLink is ignored here.
            message?.let {
                fragment.messageViewModel.dismissMessage(
                    it
                )
            }
        }
    }

    override fun onOpenTarget(deepLink: String) {
        fragment.showSnackbar(deepLink)
    }
}
