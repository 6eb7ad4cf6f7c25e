/*
 * Shows a named Electrode mini app as a fragment and changes the status bar colour while its view
 * exists. newInstance stores the name in the arguments, and getMiniAppName reads it back.
 * onViewCreated saves the activity's current status bar colour and sets a transparent white one.
 * onDestroyView puts the saved colour back.
 */
package com.raltarel.android.ui.container

import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import com.raltarel.android.R
import com.walmartlabs.ern.container.ElectrodeMiniAppFragment
import extensions.setStatusBarColor2
import app.loading.LoadingState

class MiniAppFragment : ElectrodeMiniAppFragment(), LoadingState {
    companion object {
        private const val ARG_MINIAPP_NAME = "ARG_MINIAPP_NAME"

        fun newInstance(miniAppName: String): MiniAppFragment =
            MiniAppFragment().also {
                it.arguments = bundleOf(
                    ARG_MINIAPP_NAME to miniAppName
                )
            }
    }

    // Status bar colour to restore when the view is destroyed.
    private var statusBarColor = 0

    /**
     * The name falls back to an empty string when the arguments or the key are missing.
     */
    override fun getMiniAppName(): String = arguments?.getString(ARG_MINIAPP_NAME) ?: ""

    /**
     * Reports that it is never loading.
     */
    override fun isLoading(): Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.let {
            it.setStatusBarColor2(statusBarColor)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The colour is read before it is replaced, so the restore brings back the colour from
        // before this fragment. It is 0 when there is no activity or window.
        statusBarColor = activity?.window?.statusBarColor ?: 0
        activity?.let {
            it.setStatusBarColor2(ResourcesCompat.getColor(resources, R.color.white_transparent, context?.theme))
        }
    }
}
