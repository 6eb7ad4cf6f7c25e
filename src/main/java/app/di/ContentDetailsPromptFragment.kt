/*
 * Shows a prompt for one content item in an overlay. newInstance stores the id in the arguments,
 * onCreate injects dependencies, and onViewCreated tints the status bar, reads the id back and
 * renders a path built from it in the container view. Actions from the container either follow a
 * deep link or close the prompt and then follow an optional link. onDestroyView clears the
 * listener and disposes the container's view, and Back reloads the container.
 */
package app.di

import android.os.Bundle
import android.view.View
import app.injection2.OverlayFragment
import app.instance.InstanceHolder
import com.raltarel.android.R
import com.raltarel.android.ui.container.PMLContainerView
import androidx.core.content.res.ResourcesCompat
import extensions.setStatusBarColor2
import androidx.core.os.bundleOf

@Suppress("deprecation")
class ContentDetailsPromptFragment : OverlayFragment<Any>() {
    companion object Factory {
        private const val CONTENT_ID = "content_id"

        /**
         * The id travels in the arguments under CONTENT_ID, which is the only place onViewCreated
         * looks for it.
         */
        fun newInstance(id: String): ContentDetailsPromptFragment {
            val fragment = ContentDetailsPromptFragment()
            fragment.arguments = bundleOf(
                CONTENT_ID to id
            )
            return fragment
        }
    }

    /**
     * Fixed at false, so shouldApplyInsets always returns false.
     */
    private val transparentBackground = false

    override fun shouldApplyInsets(): Boolean = transparentBackground

    override fun getLayoutResId(): Int = R.layout.fragment_content_details_prompt

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().injectAdapterHandler(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<PMLContainerView>(R.id.pml_prompt)!!.run {
            pmlActionListener = null
            disposeReactView()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.setStatusBarColor2(getBlendTargetColor())

        val contentId = arguments?.getString(CONTENT_ID)

        // Without an id there is nothing to render, so the prompt closes at once and no listener
        // is attached.
        if (contentId == null) {
            closePrompt()
            return
        }

        requireView().findViewById<PMLContainerView>(R.id.pml_prompt)!!.run {
            // For example, the id "42" renders the path "content/details_prompt/42".
            renderAsync(buildPromptPath(contentId))
            pmlActionListener = object : PMLContainerView.PmlActionListener {
                override fun onOpenTarget(deepLink: String) {
                    handleDeepLink(deepLink = deepLink)
                }

                // Every action, whatever its kind and even when null, closes the prompt first. The
                // deep link is followed afterwards, and only when it is non-null.
                override fun onAction(action: PMLContainerView.PmlAction?, deepLink: String?) {
                    closePrompt()
                    deepLink?.let {
                        handleDeepLink(deepLink = it)
                    }
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Returns true after reloading while a view exists. It returns false when view is null,
        // that is before the view is created or after it is destroyed.
        return view?.findViewById<PMLContainerView>(R.id.pml_prompt)?.run {
            reload()
            true
        } ?: run {
            false
        }
    }

    override fun getBlendTargetColor(): Int {
        return ResourcesCompat.getColor(resources, R.color.white_transparent, context?.theme)
    }

    /**
     * Pairs the dismissal with restoring the status bar that onViewCreated tinted.
     */
    private fun closePrompt() {
        onFloatingViewDismissed()
        restoreStatusBar()
    }

    private fun buildPromptPath(contentId: String): String {
        return "content/details_prompt/$contentId"
    }
}
