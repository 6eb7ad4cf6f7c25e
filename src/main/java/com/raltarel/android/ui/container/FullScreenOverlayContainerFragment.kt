/*
 * Shows a mini app as a full-screen overlay whose name comes from the fragment arguments. While
 * its view exists, the status bar is set to a transparent white. The previous status bar colour is
 * restored when the view is destroyed. The overlay reports itself as not dismissible.
 */
package com.raltarel.android.ui.container

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import com.raltarel.android.R
import com.raltarel.android.extensions.setStatusBarColor
import com.raltarel.android.ui.navigation.BackHandler
import com.walmartlabs.ern.container.ElectrodeMiniAppFragment

class FullScreenOverlayContainerFragment : ElectrodeMiniAppFragment(), BackHandler {

    /**
     * Stays 0 when there was no activity or window, and that 0 is what onDestroyView then
     * restores.
     */
    private var previousStatusBarColor = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Remember the current colour so it can be restored when the overlay is removed
        previousStatusBarColor = activity?.window?.statusBarColor ?: 0
        activity?.apply {
            setStatusBarColor(this as Activity, ResourcesCompat.getColor(resources, R.color.white_transparent, context?.theme))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The saved colour is put back when the view is destroyed, not the fragment, matching
        // where onViewCreated changed it.
        activity?.apply {
            setStatusBarColor(this as Activity, previousStatusBarColor)
        }
    }

    override fun getMiniAppName(): String {
        // Falls back to an empty name when the fragment was created without newInstance.
        return arguments?.getString("ARG_MINIAPP_NAME") ?: ""
    }

    override fun isDismissible(): Boolean {
        return false
    }

    companion object {
        /**
         * The path is stored under the same key that getMiniAppName reads.
         */
        fun newInstance(path: String) = FullScreenOverlayContainerFragment().apply {
            arguments = bundleOf("ARG_MINIAPP_NAME" to path)
        }
    }
}
