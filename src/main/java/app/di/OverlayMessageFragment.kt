/*
 * Shows a Message in an overlay and signals when the overlay is gone. newInstance puts the message
 * in the arguments. onCreate injects viewModelFactory, which must come before the view model is
 * fetched, and moves the message into OverlayMessageViewModel, which is kept in the fragment's
 * ViewModelStore. onViewCreated renders the content, marks the message read and sends minimize and
 * archive actions to the view model. The view model's event then dismisses the overlay and follows
 * the link, while other actions dismiss at once. closeEvents completes when onDestroy runs.
 */
package app.di

import android.os.Bundle
import android.view.View
import app.injection2.OverlayFragment
import app.instance.InstanceHolder
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders
import com.raltarel.android.R
import com.raltarel.android.model.Message
import com.raltarel.android.ui.container.PMLContainerView
import extensions.setStatusBarColor2
import viewmodel.ViewModelFactory
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.subjects.CompletableSubject

class OverlayMessageFragment : OverlayFragment<Any>() {
    companion object Factory {
        private const val MESSAGE_EXTRA = "message_extra"

        fun newInstance(message: Message): OverlayMessageFragment {
            val fragment = OverlayMessageFragment()
            fragment.arguments = bundleOf(
                MESSAGE_EXTRA to message
            )
            return fragment
        }
    }

    private val transparentBackground = false

    override fun shouldApplyInsets(): Boolean = transparentBackground

    /**
     * Filled by the injection call in onCreate. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModelFactory: ViewModelFactory
    private lateinit var overlayMessageViewModel: OverlayMessageViewModel

    override fun getLayoutResId(): Int = R.layout.fragment_overlay_message

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().injectOverlayMessageFragment(this)
        // Must run after injection, because it reads viewModelFactory.
        overlayMessageViewModel = ViewModelProviders
            .of(this, viewModelFactory)
            .get(OverlayMessageViewModel::class.java)
        // The message is read once and then removed from the arguments. Any later onCreate keeps
        // the message the view model already holds.
        val message = arguments?.get(MESSAGE_EXTRA) as? Message
        arguments?.remove(MESSAGE_EXTRA)
        if (message != null) {
            overlayMessageViewModel.setMessage(message)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<PMLContainerView>(R.id.cv_pml_overlay_message)!!.run {
            pmlActionListener = null
            disposeReactView()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.setStatusBarColor2(getBlendTargetColor())

        val message = overlayMessageViewModel.getMessage()
        // A null message means the view model never received one, so the overlay is dismissed and
        // neither a listener nor an observer is attached.
        if (message == null) {
            dismissOverlay()
        } else {
            requireView().findViewById<PMLContainerView>(R.id.cv_pml_overlay_message)!!.run {
                render(message.content)
                // Runs on every onViewCreated that has a message, so a recreated view marks the
                // message as read again.
                overlayMessageViewModel.markAsRead()
                pmlActionListener = object : PMLContainerView.PmlActionListener {
                    override fun onOpenTarget(deepLink: String) {
                        handleDeepLink(deepLink = deepLink)
                    }

                    override fun onAction(action: PMLContainerView.PmlAction?, deepLink: String?) {
                        // MINIMIZE and ARCHIVE do not dismiss here; closing waits for the view
                        // model's event. A null action or any other value dismisses immediately
                        // and ignores deepLink.
                        when (action) {
                            PMLContainerView.PmlAction.MINIMIZE -> {
                                overlayMessageViewModel.minimizeMessage(deepLink)
                            }
                            PMLContainerView.PmlAction.ARCHIVE -> {
                                overlayMessageViewModel.archiveMessage(deepLink)
                            }
                            else -> {
                                dismissOverlay()
                            }
                        }
                    }
                }
            }
            // Bound to viewLifecycleOwner, so observation ends with the view. Each value, link or
            // null, dismisses the overlay, and the link is followed only when it is non-null.
            overlayMessageViewModel.getEventLiveData().observe(viewLifecycleOwner) { targetDeepLink ->
                dismissOverlay()
                targetDeepLink?.let {
                    handleDeepLink(deepLink = it)
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Returns true after reloading while a view exists, and false when view is null.
        return view?.findViewById<PMLContainerView>(R.id.cv_pml_overlay_message)?.run {
            reload()
            true
        } ?: run {
            false
        }
    }

    override fun getBlendTargetColor(): Int {
        return ResourcesCompat.getColor(resources, R.color.white_transparent, context?.theme)
    }

    private fun dismissOverlay() {
        onFloatingViewDismissed()
        restoreStatusBar()
    }

    // ---- StorefrontFragment (stf): completes once the overlay is closed ----
    private val closed = CompletableSubject.create()

    fun closeEvents(): Completable = closed

    /**
     * Completing the subject here ties the close signal to the fragment's final teardown rather
     * than to the view's.
     */
    override fun onDestroy() {
        super.onDestroy()
        closed.onComplete()
    }
}
