/*
 * Runs a delivery feedback screen where the user either picks a category button (delivery,
 * quality, missing) or types free text and sends it. Rating, feedback options and send state live
 * in a DeliveryFeedbackViewModel shared across the activity. The presenter is given the rating in
 * onViewCreated. In every onResume it is attached to this view, bound to the options and started,
 * and in onPause it is stopped. The presenter drives the screen back through the FeedbackView
 * methods here, which set texts, hints, button visibility and input size. Category clicks mark the
 * view model handled and go to the navigation host, while a send is reported through sendState.
 */
package com.raltarel.android.ui.feature.deliveryfeedback

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.raltarel.android.R
import app.analytics2.AnalyticsTracker
import com.raltarel.android.common.util.ActivityUtils
import app.instance.InstanceHolder
import com.raltarel.android.error.ErrorDialogs
import com.raltarel.android.navigation.feedback.BadQualityPresenter
import profile.editor.PresenterBase
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import com.raltarel.android.keyboard.KeyboardUtils
import com.raltarel.android.keyboard.KeyboardUtils.KeyboardListener
import viewmodel.ResultStatus
import viewmodel.ViewModelFactory
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_feedback_menu.*

class FeedbackMenuFragment : BaseNavigationFragment<PresenterBase>(), View.OnClickListener,
    KeyboardListener, FeedbackView {

    // Both injected fields are filled by InstanceHolder in onCreate, so they must not be read
    // before then.
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    private lateinit var viewModel: DeliveryFeedbackViewModel
    // Created lazily on first use in onViewCreated, then the same instance is reused through every
    // resume and pause cycle.
    val presenter: FeedbackPresenter by lazy {
        FeedbackPresenter(InstanceHolder.getInstance().feedbackPresenterDependency())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().inject(this)

        // Scoping the provider to the activity means other fragments of the same activity see this
        // same view model instance. If the fragment is not attached, this throws instead of
        // returning null.
        viewModel =
                activity?.let { ViewModelProviders.of(it, viewModelFactory)[DeliveryFeedbackViewModel::class.java] }
                        ?: throw IllegalStateException("Fragment $this has not been attached yet. Can't access activity's ViewModel.")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attach(viewModel.rating)
        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so
        // renderState never touches views that no longer exist.
        viewModel.sendState.observe(viewLifecycleOwner, Observer { renderState(it.status) })
        setupInput()
        // The input starts empty, so the category buttons start enabled, matching the text
        // watcher's rule.
        enableButtons()
    }

    private fun setupInput() {
        btn_delivery.setOnClickListener(this)
        btn_quality.setOnClickListener(this)
        btn_missing.setOnClickListener(this)
        btn_send.setOnClickListener(this)
        input_rating_feedback.addTextChangedListener(object : TextWatcher {
            // Typing one character disables the three category buttons, and deleting back to an
            // empty field enables them again. The send button is not affected.
            override fun afterTextChanged(s: Editable) {
                // While the input field has text, the category buttons are disabled.
                if (s.isNotEmpty()) {
                    disableButtons()
                } else {
                    enableButtons()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun getLayoutResId(): Int = R.layout.fragment_feedback_menu

    // Null when the host is not a BadQualityPresenter, in which case every navigator?. call in
    // this class does nothing.
    protected val navigator: BadQualityPresenter?
        get() = navigationManager.getHost() as? BadQualityPresenter

    override fun currentModule(): PresenterBase? = navigator as PresenterBase?

    override fun onResume() {
        super.onResume()
        // The keyboard listener is added here and removed in onPause, so keyboard callbacks arrive
        // only while the fragment is resumed.
        KeyboardUtils.addListener(activity!!, this)
        // Attach, bind and start run in this order on every resume and are undone by stop in
        // onPause.
        presenter.apply {
            attach(this@FeedbackMenuFragment)
            bindOptions(viewModel.feedbackOptions)
            start()
        }
    }

    override fun onPause() {
        super.onPause()
        KeyboardUtils.removeListener(requireActivity(), this)
        presenter.stop()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_delivery -> onDeliveryClicked()
            R.id.btn_quality -> onQualityClicked()
            R.id.btn_missing -> onMissingClicked()
            R.id.btn_send -> {
                // The raw field text is sent, including an empty string. The view model is asked
                // to send before the presenter is told.
                viewModel.sendFeedback(input_rating_feedback.text.toString())
                presenter.send()
            }
        }
    }

    override fun showNegativeFeedback() {
        txt_tell_us_more.visibility = View.VISIBLE
        // Negative and neutral feedback share this subtitle and differ only in the title set
        // below.
        txt_tell_us_more.setText(R.string.DeliveryRating_FeedbackOverview_NegativeFeedbackSection_Subtitle_COPY)
        vg_tell_us_separator.visibility = View.VISIBLE
        tv_tell_us.setText(R.string.DeliveryRating_FeedbackOverview_NegativeFeedbackSection_Title_COPY)
    }

    override fun showNeutralFeedback() {
        txt_tell_us_more.visibility = View.VISIBLE
        txt_tell_us_more.setText(R.string.DeliveryRating_FeedbackOverview_NegativeFeedbackSection_Subtitle_COPY)
        vg_tell_us_separator.visibility = View.VISIBLE
        tv_tell_us.setText(R.string.DeliveryRating_FeedbackOverview_NeutralFeedbackSection_Title_COPY)
    }

    override fun showPositiveFeedback() {
        txt_tell_us_more.visibility = View.VISIBLE
        // Positive feedback uses the input placeholder string as its subtitle.
        txt_tell_us_more.setText(R.string.DeliveryRating_QualityFeedback_FeedbackInputField_Placeholder_COPY)
        vg_tell_us_separator.visibility = View.VISIBLE
        tv_tell_us.setText(R.string.DeliveryRating_FeedbackOverview_PositiveFeedbackSection_Title_COPY)
    }

    override fun hideHappyImage() {
        img_happy_man.visibility = View.GONE
    }

    override fun showHappyImage() {
        img_happy_man.visibility = View.VISIBLE
    }

    override fun setNegativeHint() {
        input_rating_feedback.setHint(R.string.DeliveryRating_FeedbackOverview_NegativeFeedbackInputField_Placeholder_COPY)
    }

    override fun setPositiveHint() {
        input_rating_feedback.setHint(R.string.DeliveryRating_FeedbackOverview_PositiveFeedbackInputField_Placeholder_COPY)
    }

    override fun hideButtons() {
        btn_delivery.visibility = View.GONE
        btn_quality.visibility = View.GONE
        btn_missing.visibility = View.GONE
    }

    override fun showButtons() {
        btn_delivery.visibility = View.VISIBLE
        btn_quality.visibility = View.VISIBLE
        btn_missing.visibility = View.VISIBLE
    }

    // Unlike hideButtons, this leaves the buttons visible but not clickable. It is used by the
    // text watcher.
    fun disableButtons() {
        btn_delivery.isEnabled = false
        btn_quality.isEnabled = false
        btn_missing.isEnabled = false
    }

    fun enableButtons() {
        btn_delivery.isEnabled = true
        btn_quality.isEnabled = true
        btn_missing.isEnabled = true
    }

    override fun openSupport() {
        ActivityUtils.openSupport(activity)
    }

    override fun setSendEnabled(enabled: Boolean) {
        // Enabling the send button is handed back to the presenter rather than being toggled on
        // btn_send here.
        if (enabled) presenter.enableSend() else presenter.disableSend()
    }

    override fun expandInput() {
        // The root view must be a ConstraintLayout, or this cast throws.
        val parent = view as ConstraintLayout
        ConstraintSet().apply {
            clone(parent)
            // Setting the height to MATCH_CONSTRAINT and pinning the top to the separator's
            // bottom, 16dp below it, stretches the input to fill the space down to its existing
            // bottom constraint.
            constrainHeight(R.id.input_rating_feedback, ConstraintSet.MATCH_CONSTRAINT)
            connect(R.id.input_rating_feedback, ConstraintSet.TOP, R.id.vg_tell_us_separator, ConstraintSet.BOTTOM,
                    resources.getDimensionPixelSize(R.dimen.spacing_16))
            applyTo(parent)
        }
        scroll_feedback.visibility = View.GONE
        // With the scroll view gone, the expanded input shows any number of lines.
        input_rating_feedback.maxLines = Int.MAX_VALUE
    }

    override fun collapseInput() {
        val parent = view as ConstraintLayout
        ConstraintSet().apply {
            clone(parent)
            constrainHeight(R.id.input_rating_feedback, ConstraintSet.WRAP_CONTENT)
            // Clearing the top constraint undoes the pin set in expandInput, so the input wraps
            // its content again.
            clear(R.id.input_rating_feedback, ConstraintSet.TOP)
            applyTo(parent)
        }
        scroll_feedback.visibility = View.VISIBLE
        // The scroll view is shown again and reset to the top, and the input is limited back to 3
        // lines.
        scroll_feedback.smoothScrollTo(0, 0)
        input_rating_feedback.maxLines = 3
    }

    private fun onDeliveryClicked() {
        // Each category click marks the view model handled before delegating to the navigator.
        viewModel.markHandled()
        navigator?.onDeliveryClicked()
    }

    private fun onQualityClicked() {
        viewModel.markHandled()
        navigator?.onQualityClicked()
    }

    private fun onMissingClicked() {
        viewModel.markHandled()
        navigator?.onMissingClicked()
    }

    private fun renderState(status: ResultStatus) {
        // LOADING disables send. SUCCESS and ERROR both re-enable it. On SUCCESS the host is shown
        // the current feedback options, and on ERROR a generic server error dialog appears.
        when (status) {
            ResultStatus.LOADING -> showLoading()
            ResultStatus.SUCCESS -> {
                hideLoading()
                navigator?.showFeedback(viewModel.feedbackOptions)
            }
            ResultStatus.ERROR -> {
                hideLoading()
                ErrorDialogs.showGenericServerError(
                    this,
                    getString(R.string.Generic_Error_DeliveryRating_Title_COPY)
                )
            }
        }
    }

    private fun showLoading() {
        pb_loading.visibility = View.VISIBLE
        // Keeping send disabled while loading blocks a second send before sendState reports a
        // result.
        btn_send.isEnabled = false
    }

    private fun hideLoading() {
        pb_loading.visibility = View.GONE
        btn_send.isEnabled = true
    }
}
