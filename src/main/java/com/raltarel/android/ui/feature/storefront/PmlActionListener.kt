package com.raltarel.android.ui.feature.storefront

import com.raltarel.android.model.Message
import com.raltarel.android.ui.container.PMLContainerView

class PmlActionListener(
    val message: Message?,
    val fragment: StorefrontFragment
) : PMLContainerView.ActionListener {
    override fun onPmlAction(
        action: PMLContainerView.Action?,
        deepLink: String?
    ) {
        // Only ARCHIVE with a non-null message archives. All other actions are ignored.
        if (action == PMLContainerView.Action.ARCHIVE) {
            message?.let {
                fragment.messageViewModel.archiveMessage(
                    it,
                    deepLink
                )
            }
        }
    }

    override fun onPmlDeepLink(deepLink: String) {
        // The deep link text itself is shown in the snackbar.
        fragment.showSnackbar(deepLink)
    }
}
