/*
 * Shows a floating prompt built from a Message and routes the user's actions on it through a
 * PromptMessageViewModel. newInstance puts the message in the arguments, and onCreate moves it
 * into the view model, so onViewCreated reads it from the view model and not from the Bundle. If
 * the view model holds no message the prompt closes at once. Otherwise the content is rendered and
 * marked seen, and each action or deep link event either updates the view model or closes the
 * fragment.
 */
package com.raltarel.android.ui.feature.promptmessage

import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.raltarel.android.R
import com.raltarel.android.configuration.AppConfiguration
import com.raltarel.android.model.Message
import com.raltarel.android.ui.container.PMLContainerView
import com.raltarel.android.ui.fragment.FloatingFragment
import com.raltarel.android.util.ActivityLauncher
import com.raltarel.android.viewmodel.ViewModelFactory
import kotlinx.android.synthetic.main.fragment_prompt_message.*

class PromptMessageFragment : FloatingFragment<Any>() {

    // This is private and never reassigned in this class, so isDismissible always returns false.
    private var dismissible = false

    // This is set by the component inject call in onCreate, which has to run before the view model
    // is requested.
    lateinit var viewModelFactory: ViewModelFactory

    private lateinit var promptMessageViewModel: PromptMessageViewModel

    override fun isDismissible(): Boolean = dismissible

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppConfiguration.AppComponent.get().inject(this)
        promptMessageViewModel = ViewModelProviders.of(this, viewModelFactory).get(PromptMessageViewModel::class.java)

        // The message is taken out of the arguments once read, so the Bundle no longer carries it.
        // Any later onCreate leaves the message already held by the view model as it is.
        val message = arguments?.get(EXTRA_MESSAGE) as? Message
        arguments?.remove(EXTRA_MESSAGE)
        message?.let { promptMessageViewModel.setPromptMessage(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity and this fragment's background colour are handed to ActivityLauncher.lock
        // before any message content is shown.
        activity?.let { activity ->
            ActivityLauncher.lock(activity, getBackgroundColor())
        }
        val message: Message? = promptMessageViewModel.getPromptMessage()
        if (message == null) {
            closeMessage()
        } else {
            // The message content is rendered in the container before the message is reported as
            // seen.
            pmlContainer.setPml(message.content)
            promptMessageViewModel.messageSeen()
            pmlContainer.pmlActionListener = object : PMLContainerView.ActionListener {
                override fun onAction(action: PMLContainerView.ActionType?, pmlId: String?) {
                    // Minimize and archive keep the prompt open; any other action closes it.
                    when (action) {
                        PMLContainerView.ActionType.MINIMIZE -> promptMessageViewModel.messageMinimized(pmlId)
                        PMLContainerView.ActionType.ARCHIVE -> promptMessageViewModel.messageArchived(pmlId)
                        else -> closeMessage()
                    }
                }

                override fun onDeepLink(deepLink: String) {
                    handleDeepLink(deepLink)
                }
            }
            // A deep link event closes the prompt first and only then handles a non-null link.
            // Observing with viewLifecycleOwner ends the subscription with the view, so a
            // recreated view does not stack observers.
            promptMessageViewModel.getDeepLinkEvent().observe(viewLifecycleOwner, Observer { deepLink ->
                closeMessage()
                deepLink?.let { handleDeepLink(deepLink) }
            })
        }
    }

    // Back is consumed while the container view exists: it is told to go back and true is
    // returned. With no view, false leaves the back press to others.
    override fun onBackPressed(): Boolean = pmlContainer?.let {
        it.back()
        true
    } ?: false

    override fun getBackgroundColor(): Int = ResourcesCompat.getColor(resources, R.color.white_transparent, context?.theme)

    override fun getLayoutResId5(): Int = R.layout.fragment_prompt_message

    // This is shared by the missing-message path and by every action other than minimize or
    // archive.
    private fun closeMessage() {
        hideFloatingView()
        finishFragment()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        private const val EXTRA_MESSAGE = "message_extra"

        fun newInstance(
            message: Message
        ): PromptMessageFragment =
            PromptMessageFragment().apply {
                arguments = bundleOf(
                    EXTRA_MESSAGE to message
                )
            }
    }
}
