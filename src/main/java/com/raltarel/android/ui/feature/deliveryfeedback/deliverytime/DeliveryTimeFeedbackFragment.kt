/*
 * Runs a screen where the user types free-text feedback about delivery time and sends it through a
 * DeliveryFeedbackViewModel scoped to the host activity. The send button only notifies the
 * presenter. submitFeedback reads the text field and passes it to the view model's submitRating.
 * The view model's submitState is observed for the life of the view. Each status toggles the
 * progress bar and send button, tells the navigation host about success, or shows an error dialog.
 * The keyboard listener is registered and the presenter is subscribed in onStart, and both are
 * undone in onStop.
 */
package com.raltarel.android.ui.feature.deliveryfeedback.deliverytime

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.raltarel.android.R
import com.raltarel.android.common.util.ActivityUtils
import com.raltarel.android.keyboard.KeyboardUtils
import app.instance.InstanceHolder
import com.raltarel.android.error.ErrorDialogs
import com.raltarel.android.navigation.feedback.BadQualityPresenter
import profile.editor.PresenterBase
import viewmodel.LiveDataResult
import viewmodel.ResultStatus
import viewmodel.ViewModelFactory
import com.raltarel.android.ui.feature.deliveryfeedback.DeliveryFeedbackViewModel
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import javax.inject.Inject

class DeliveryTimeFeedbackFragment : BaseNavigationFragment<PresenterBase>(), DeliveryTimeFeedbackView, KeyboardUtils.KeyboardListener {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Obtained from the activity's ViewModelProviders, so every fragment of the same activity that
     * asks for DeliveryFeedbackViewModel gets this same instance and its feedbackId and
     * submitState.
     */
    private lateinit var viewModel: DeliveryFeedbackViewModel
    /**
     * Built on first access, which is the setFeedbackId call in onViewCreated.
     */
    val presenter: DeliveryTimeFeedbackPresenter by lazy {
        DeliveryTimeFeedbackPresenter(InstanceHolder.getInstance().feedbackPresenterDependency())
    }

    /**
     * Null unless the navigation state is a BadQualityPresenter. A non-null host must also be a
     * PresenterBase, or this cast throws.
     */
    override val feedbackView get() = feedbackHost as PresenterBase?
    protected val feedbackHost get() = navigationManager.getHost() as? BadQualityPresenter
    override fun currentModule() = feedbackView

    override fun getLayoutResId(): Int = R.layout.fragment_delivery_time_feedback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the view model lookup, because viewModelFactory is lateinit and reading
        // it before injection throws.
        InstanceHolder.getInstance().inject(this)
        viewModel =
            activity?.run {
                ViewModelProviders.of(this, viewModelFactory)[DeliveryFeedbackViewModel::class.java]
            }
                ?: throw IllegalStateException("Fragment $this has not been attached yet. Can't access activity's ViewModel.")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before onStart attaches the presenter, so the id is already set when loadData and
        // subscribe run.
        presenter.setFeedbackId(viewModel.feedbackId)
        requireView().findViewById<Button>(R.id.btn_send)
            .setOnClickListener { presenter.onSubmitClicked() }
        // Tied to viewLifecycleOwner so the observer is removed with the view and never calls
        // requireView afterwards. A new view receives the latest submitState value again when it
        // starts observing.
        viewModel.submitState.observe(viewLifecycleOwner, Observer { res ->
            res.dispatchState()
        })
    }

    override fun onStart() {
        super.onStart()
        KeyboardUtils.addListener(requireActivity(), this)
        presenter.attachView(this)
        presenter.loadData()
        presenter.subscribe()
    }

    override fun onStop() {
        super.onStop()
        KeyboardUtils.removeListener(requireActivity(), this)
        presenter.unsubscribe()
    }

    override fun hideKeyboard() {
        ActivityUtils.hideKeyboard(activity)
    }

    /**
     * The text is sent exactly as typed, including an empty string.
     */
    override fun submitFeedback() {
        val etxt = requireView().findViewById<EditText>(R.id.input_rating_feedback)
        viewModel.submitRating(etxt.text.toString())
    }

    /**
     * Only forwards to the presenter. The progress bar and button are changed by showLoading and
     * hideLoading, which submitState drives.
     */
    override fun setLoading(isLoading: Boolean) {
        if (isLoading) presenter.startLoading() else presenter.stopLoading()
    }

    override fun showExpandedInput() {
        val constraintLayout = view as ConstraintLayout
        val constraintSet = ConstraintSet()
        // Cloning copies the current constraints, so only the input's height and top anchor change
        // below.
        constraintSet.clone(constraintLayout)
        // Let the input stretch from the separator down instead of wrapping its content
        constraintSet.constrainHeight(R.id.input_rating_feedback, ConstraintSet.MATCH_CONSTRAINT)
        // The top margin is converted from the dimension resource to whole pixels.
        constraintSet.connect(R.id.input_rating_feedback,
            ConstraintSet.TOP,
            R.id.vg_tell_us_separator,
            ConstraintSet.BOTTOM,
            resources.getDimensionPixelSize(R.dimen.spacing_16)
        )
        constraintSet.applyTo(constraintLayout)

        val dropdowndownIcon = requireView().findViewById<ImageView>(R.id.img_take_notes)
        dropdowndownIcon.visibility = View.GONE

        val etxt = requireView().findViewById<EditText>(R.id.input_rating_feedback)
        // Int.MAX_VALUE removes the line cap while expanded.
        etxt.maxLines = Int.MAX_VALUE
    }

    /**
     * Undoes showExpandedInput. Clearing TOP removes the separator anchor, so the input is placed
     * only by its remaining constraints.
     */
    override fun showCollapsedInput() {
        val constraintLayout = view as ConstraintLayout
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        constraintSet.constrainHeight(R.id.input_rating_feedback, ConstraintSet.WRAP_CONTENT)
        constraintSet.clear(R.id.input_rating_feedback, ConstraintSet.TOP)
        constraintSet.applyTo(constraintLayout)

        val dropdowndownIcon = requireView().findViewById<ImageView>(R.id.img_take_notes)
        dropdowndownIcon.visibility = View.VISIBLE

        val etxt = requireView().findViewById<EditText>(R.id.input_rating_feedback)
        // Restores the three-line cap used while collapsed.
        etxt.maxLines = 3
    }

    /**
     * An extension on the result, so status refers to the receiver, and the fragment has to be
     * named with this@ for the error dialog.
     */
    private fun LiveDataResult<Boolean>.dispatchState() {
        when (status) {
            ResultStatus.LOADING -> showLoading()
            ResultStatus.SUCCESS -> {
                hideLoading()
                feedbackHost?.onDeliveryTimeSubmitted()
            }
            ResultStatus.ERROR -> {
                hideLoading()
                ErrorDialogs.showGenericServerError(
                    this@DeliveryTimeFeedbackFragment,
                    getString(R.string.Generic_Error_DeliveryRating_Title_COPY)
                )
            }
        }
    }

    /**
     * Disabling the button keeps a second tap from sending again while a request is loading.
     */
    private fun showLoading() {
        requireView().findViewById<ProgressBar>(R.id.pb_loading).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.btn_send).isEnabled = false
    }

    private fun hideLoading() {
        requireView().findViewById<ProgressBar>(R.id.pb_loading).visibility = View.GONE
        requireView().findViewById<Button>(R.id.btn_send).isEnabled = true
    }
}
