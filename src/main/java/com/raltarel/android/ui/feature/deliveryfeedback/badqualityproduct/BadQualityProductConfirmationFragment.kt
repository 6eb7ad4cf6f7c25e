/*
 * Shows the products rated as bad quality together with a free-text feedback box, and submits that
 * text. A DeliveryFeedbackViewModel scoped to the hosting activity supplies the rating, the bad
 * products, the submit status and the issue resolution options. Products and keyboard events go to
 * BadQualityProductPresenter, which calls back through the view interface to fill the list, expand
 * or collapse the input, shake the list or submit. The presenter is attached in onResume and
 * detached in onPause. Successful submits and loaded resolution options are handed to the
 * navigation host when it is a BadQualityPresenter.
 */
package com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R
import com.raltarel.android.common.util.ActivityUtils
import app.instance.InstanceHolder
import com.raltarel.android.error.ErrorDialogs
import com.raltarel.android.model.IssueResolutionOption
import com.raltarel.android.model.RatingProduct
import com.raltarel.android.navigation.feedback.BadQualityPresenter
import profile.editor.PresenterBase
import com.raltarel.android.ui.adapter.MissingProductAdapter
import com.raltarel.android.ui.adapter.options.AdapterOptions
import com.raltarel.android.ui.feature.deliveryfeedback.DeliveryFeedbackViewModel
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import com.raltarel.android.keyboard.KeyboardUtils
import viewmodel.LiveDataResult
import viewmodel.ResultStatus
import viewmodel.ViewModelFactory
import javax.inject.Inject

/**
 * Represents confirmation fragment for bad quality rating process
 */

class BadQualityProductConfirmationFragment :
    BaseNavigationFragment<PresenterBase>(),
    KeyboardUtils.KeyboardListener,
    BadQualityProductConfirmationView {

    /**
     * Filled by InstanceHolder in onCreate, before the view model is requested from it.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Taken from the activity's ViewModelProviders, so every fragment of that activity gets the
     * same instance; reading it before onCreate throws.
     */
    private lateinit var viewModel: DeliveryFeedbackViewModel

    /**
     * Presenter backing the bad quality product confirmation screen
     */
    private val presenter by lazy {
        // Created on the first productPresenter() call, from the badProducts observer or
        // onViewCreated, and kept for the fragment's lifetime, so it survives view recreation.
        BadQualityProductPresenter(InstanceHolder.getInstance().feedbackPresenterDependency())
    }

    /**
     * Built in onCreate rather than with the view, so the same adapter and its items are reused
     * when the view is recreated.
     */
    private lateinit var adapter: MissingProductAdapter

    /**
     * Yields null when the navigation host is not a BadQualityPresenter.
     */
    override fun currentModule() = badQualityPresenter() as PresenterBase?

    protected fun badQualityPresenter() = navigationManager.getHost() as? BadQualityPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().inject(this)

        // Needs an attached activity because the view model is shared at activity scope; without
        // one the fragment fails fast.
        activity?.let {
            viewModel = ViewModelProviders.of(it, viewModelFactory).get(DeliveryFeedbackViewModel::class.java)
            // Observed with the fragment as owner, not the view, so products reach the presenter
            // even while no view exists.
            viewModel.badProducts.observe(this, Observer<List<RatingProduct>> { products -> productPresenter().setBadProducts(products) })
            setupAdapter()
        } ?: throw IllegalStateException("Fragment $this has not been attached yet. Can't access activity's ViewModel.")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pushed to the presenter on every view creation, since the view model may hold a rating
        // set by an earlier step.
        productPresenter().setRating(viewModel.rating)

        // Both observers use viewLifecycleOwner, so their handlers, which dereference view!!, stop
        // running once the view is destroyed.
        viewModel.submitStatus.observe(
            this.viewLifecycleOwner,
            Observer<LiveDataResult<Boolean>> {
                handleSubmitStatus(it.status)
            }
        )

        viewModel.issueResolutionOptions.observe(
            this.viewLifecycleOwner,
            Observer<LiveDataResult<List<IssueResolutionOption>>> {
                handleIssueResolutionOptions(it)
            }
        )

        setupRecyclerView()

        view.findViewById<Button>(R.id.btn_send)!!.setOnClickListener {
            productPresenter().onSendClicked()
        }
    }

    private fun setupAdapter() {
        adapter = MissingProductAdapter()
        adapter.register(AdapterOptions(false, false, true))
    }

    private fun setupRecyclerView() {
        // The list fills its own row rather than resizing to its content, so fixed size lets the
        // RecyclerView skip relayout on item changes.
        view!!.findViewById<RecyclerView>(R.id.list_product)!!.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            adapter = this@BadQualityProductConfirmationFragment.adapter
        }
    }

    override fun onDestroyView() {
        // Detaches the adapter, which outlives the view, so it no longer references the destroyed
        // RecyclerView.
        view?.findViewById<RecyclerView>(R.id.list_product)?.adapter = null
        super.onDestroyView()
    }

    /* ---- Lifecycle --- */

    override fun onResume() {
        super.onResume()

        // Registered here and removed in onPause so keyboard callbacks only arrive while the
        // fragment is resumed.
        KeyboardUtils.addListener(activity!!, this)

        // The view is attached before start and refresh so the presenter's callbacks can reach it.
        productPresenter().attachView(this)
        productPresenter().start()
        productPresenter().refresh()
    }

    override fun onPause() {
        super.onPause()

        KeyboardUtils.removeListener(activity!!, this)

        productPresenter().detachView()
    }

    override fun hideKeyboard() {
        ActivityUtils.hideKeyboard(activity)
    }

    override fun showBadProducts(badProducts: List<RatingProduct>) {
        adapter.setItems(badProducts)
    }

    override fun submitFeedback() {
        // Sends whatever text the input holds at the moment the presenter requests submission.
        viewModel.submitFeedback(view!!.findViewById<EditText>(R.id.input_rating_feedback)!!.text.toString())
    }

    override fun shakeProductList() {
        // Moves the list 10 px right, then 10 px left, then back to 0; with repeatCount 2 it plays
        // three times at 250 ms each, about 750 ms in total.
        val animator = ValueAnimator.ofFloat(10f, -10f, 0f)
        animator.apply {
            repeatCount = 2
            duration = 250
            addUpdateListener {
                view!!.findViewById<RecyclerView>(R.id.list_product)!!.apply {
                    translationX = animatedValue as Float
                }
            }
        }.start()
    }

    /* ---- Keyboard listener ---- */

    override fun onKeyboardVisibilityChanged(isVisible: Boolean) {
        if (isVisible) {
            productPresenter().onKeyboardShown()
        } else {
            productPresenter().onKeyboardHidden()
        }
    }

    // Stretches the feedback input up to the separator and hides the product list
    override fun expandFeedbackInput() {
        // Assumes the layout's root is a ConstraintLayout; any other root makes this cast fail.
        val layout = view as ConstraintLayout
        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        // A height of 0 means match-constraint, so the input stretches between its top constraint,
        // set to the separator's bottom with a 16 dp margin, and its existing bottom constraint.
        constraintSet.constrainHeight(R.id.input_rating_feedback, 0)
        constraintSet.connect(
            R.id.input_rating_feedback, 3, R.id.vg_tell_us_separator, 4,
            resources.getDimensionPixelSize(R.dimen.spacing_16)
        )
        constraintSet.applyTo(layout)
        view!!.findViewById<EditText>(R.id.input_rating_feedback)!!.apply {
            maxLines = Int.MAX_VALUE
        }
        view!!.findViewById<RecyclerView>(R.id.list_product)!!.visibility = View.GONE
    }

    override fun collapseFeedbackInput() {
        val layout = view as ConstraintLayout
        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        constraintSet.constrainHeight(R.id.input_rating_feedback, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Removing the top constraint lets wrap-content height take effect again.
        constraintSet.clear(R.id.input_rating_feedback, 3)
        constraintSet.applyTo(layout)
        view!!.findViewById<EditText>(R.id.input_rating_feedback)!!.apply {
            // Caps the collapsed input at three lines so the product list has room below it.
            maxLines = 3
        }
        view!!.findViewById<RecyclerView>(R.id.list_product)!!.visibility = View.VISIBLE
    }

    private fun handleIssueResolutionOptions(resource: LiveDataResult<List<IssueResolutionOption>>) {
        when (resource.status) {
            ResultStatus.LOADING -> showProgress()
            ResultStatus.SUCCESS -> {
                hideProgress()
                // A successful result with no value is passed on as an empty list.
                badQualityPresenter()?.showIssueResolutionOptions(resource.value ?: emptyList())
            }
            ResultStatus.ERROR -> {
                hideProgress()
                ErrorDialogs.showGenericServerError(this, getString(R.string.Generic_Error_DeliveryRating_Title_COPY))
            }
        }
    }

    /**
     * Handled the same way as the resolution options: progress while loading and an error dialog
     * on failure, with success forwarded to the host presenter.
     */
    private fun handleSubmitStatus(status: ResultStatus) = when (status) {
        ResultStatus.LOADING -> showProgress()
        ResultStatus.SUCCESS -> {
            hideProgress()
            badQualityPresenter()?.onFeedbackSubmitted()
        }
        ResultStatus.ERROR -> {
            hideProgress()
            ErrorDialogs.showGenericServerError(this, getString(R.string.Generic_Error_DeliveryRating_Title_COPY))
        }
    }

    /**
     * The send button is disabled while loading so it cannot trigger a second request.
     */
    private fun showProgress() {
        view!!.findViewById<ProgressBar>(R.id.pb_loading)!!.visibility = View.VISIBLE
        view!!.findViewById<Button>(R.id.btn_send)!!.isEnabled = false
    }

    private fun hideProgress() {
        view!!.findViewById<ProgressBar>(R.id.pb_loading)!!.visibility = View.GONE
        view!!.findViewById<Button>(R.id.btn_send)!!.isEnabled = true
    }

    override fun getLayoutResId(): Int = R.layout.fragment_bad_quality_product_confirmation

    /**
     * Returns the lazily created presenter; the first call constructs it.
     */
    fun productPresenter() = presenter
}
