/*
 * Shows a full-screen dialog with a text input for a product suggestion, plus buttons to send,
 * confirm, or cancel. Clicks and back presses go to a lazily created ExtraContextProvider. That
 * provider is attached in onResume and detached in onPause, and it drives this fragment through
 * the SuggestProductView methods to dismiss, reveal content, fade out, and hide the keyboard.
 * Sending hides the keyboard first, then submits through the TaskScheduler 200 ms later. The
 * companion builds the arguments that switch on a translucent background.
 */
package suggest.product

import app.analytics2.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.animation.SimpleAnimationListener
import app.binding.IdlingScrollListener
import com.raltarel.android.R
import app.descriptor.ScreenDescriptor
import app.instance.InstanceHolder
import app.loading.BackPressHandler
import app.resources.TaskScheduler
import app.support.DeepLinkRouter
import app.ui.AndroidUtils
import java.util.concurrent.TimeUnit

/**
 * Dialog for submitting a product suggestion.
 */
class SuggestProductFragment : DialogFragment(), SuggestProductView, View.OnClickListener,
        AnalyticsTracker.ScreenDescriptorProvider, BackPressHandler {
    /**
     * Not assigned in this class, yet the send branch of onClick reads it; reading it while unset
     * throws UninitializedPropertyAccessException.
     */
    lateinit var taskScheduler: TaskScheduler
    lateinit var analyticsTracker: DeepLinkRouter

    private var idlingScrollListener: IdlingScrollListener? = null

    /**
     * Created on first access, so the local store is fetched only then, and the same instance
     * survives every pause and resume.
     */
    private val suggestionPresenter by lazy { ExtraContextProvider(InstanceHolder.getInstance().provideLocalStore()) }
    val presenter: ExtraContextProvider
        get() = suggestionPresenter

    /**
     * Public entry that hands text to the presenter; the delayed send in submitEnteredText also
     * goes through here.
     */
    fun submitSuggestion(suggestion: String) {
        presenter.onSuggestionSubmitted(suggestion)
    }

    /* Show the on screen keyboard */
    fun showKeyboard() {
        AndroidUtils.toggleKeyboard(context, view?.findViewById<EditText>(R.id.suggestion_input))
    }

    private fun submitEnteredText(clickText: String) {
        // Reads the input again at send time, so typing done during the delay is included;
        // clickText is used when there is no view or no text.
        submitSuggestion(view?.findViewById<EditText>(R.id.suggestion_input)?.text?.toString() ?: clickText)
    }

    /* Requests the keyboard to show only if the input already has focus */
    private fun requestKeyboardIfFocused() {
        val searchInput: EditText? = view?.findViewById(R.id.suggestion_input)
        if (searchInput != null && searchInput.hasFocus()) {
            this.showKeyboard()
        }
    }

    override fun dismissView() {
        dismiss()
    }

    override fun showContent() {
        // requireView throws once the view is destroyed, so this must not run after onDestroyView.
        requireView().findViewById<LinearLayout>(R.id.content_container)!!.visibility = View.VISIBLE
    }

    /**
     * Delegates to the presenter, so analytics reads whatever descriptor the presenter reports.
     */
    override val screenDescriptor: ScreenDescriptor
        get() = presenter.screenDescriptor

    override fun animateOut() {
        val fadeOut = AnimationUtils.loadAnimation(activity, R.anim.fade_out)
        // Overrides any duration in the animation resource with the platform's long animation
        // time.
        fadeOut.duration = this.resources.getInteger(android.R.integer.config_longAnimTime).toLong()
        fadeOut.setAnimationListener(object : SimpleAnimationListener() {
            override fun onAnimationEnd(animation: Animation) {
                // Setting GONE keeps the card hidden after the fade ends; the presenter is told
                // only after that.
                requireView().findViewById<LinearLayout>(R.id.suggestion_card)!!.visibility = View.GONE
                presenter.onFadeOutFinished()
            }

            override fun onAnimationStart(animation: Animation?) {}
        })
        requireView().findViewById<LinearLayout>(R.id.suggestion_card)!!.startAnimation(fadeOut)
    }

    override fun hideKeyboard() {
        AndroidUtils.hideKeyboardFromView(activity, view?.findViewById<EditText>(R.id.suggestion_input))
    }

    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            // A tap on the container around the card dismisses just as cancel does.
            R.id.suggest_cancel, R.id.suggestion_card_container -> presenter.onDismissClicked()
            R.id.suggest_ok -> presenter.onOkClicked()
            R.id.suggest_send -> {
                // Hides the keyboard before scheduling, so the submission runs after the keyboard
                // has started closing.
                hideKeyboard()
                val clickText = requireView().findViewById<EditText>(R.id.suggestion_input).text.toString()
                taskScheduler.schedule({
                    // Submission runs 200 ms after the keyboard is hidden; if the view is destroyed
                    // before then, the text from the click is sent.
                    submitEnteredText(clickText)
                }, 200, TimeUnit.MILLISECONDS)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs here, before any view exists or any click can arrive.
        InstanceHolder.getInstance().injectSuggestProductFragment(this)
        // setStyle only takes effect before the dialog is created, which is why it is called in
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the dialog fragment adds the view itself.
        return inflater.inflate(R.layout.fragment_suggest_product, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        idlingScrollListener = null
    }

    override fun onPause() {
        super.onPause()
        // Paired with the attach in onResume, so the presenter sees this view attached only
        // between resume and pause.
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)

        // Posting runs the focus check on a later main-thread pass, after the view has had a
        // chance to restore focus.
        requireView().findViewById<EditText>(R.id.suggestion_input).post { this.requestKeyboardIfFocused() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If this dialog was opened from a dynamic module, we indicate it with a translucent background
        if (arguments?.getBoolean("is_dynamic_module") == true) {
            view.setBackgroundResource(R.color.black_transparent_normal)
        }

        // All four clickable views share onClick, which branches on the view id.
        requireView().findViewById<Button>(R.id.suggest_ok).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.suggest_send).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.suggest_cancel).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.suggestion_card_container).setOnClickListener(this)

        val window = dialog?.window
        // The dialog is null when the fragment is not shown as a dialog, so these calls are
        // skipped then.
        window?.attributes?.windowAnimations = R.style.BasePicnicDialog
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onBackPressed(): Boolean {
        // Once the fragment is added, back is consumed and the presenter decides the outcome;
        // otherwise false lets the caller handle back itself.
        if (isAdded) {
            presenter.handleBackPress()
            return true
        }
        return false
    }

    companion object {

        fun createArgs(isDynamicModule: Boolean): Bundle {
            // The key must match the one read in onViewCreated; for example, createArgs(true)
            // gives the translucent background.
            return bundleOf("is_dynamic_module" to isDynamicModule)
        }
    }

}
