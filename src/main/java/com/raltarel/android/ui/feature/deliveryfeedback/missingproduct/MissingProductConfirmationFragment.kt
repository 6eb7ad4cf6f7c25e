/*
 * Runs a screen that lists products reported as missing and takes a free-text comment. It sends
 * the comment through a DeliveryFeedbackViewModel shared with the host activity. The product list
 * comes from the view model's missingProducts and is passed to the presenter, and
 * showMissingProducts fills the adapter. Two view-scoped observers share one loading indicator.
 * Success of issueOptions hands the options to the navigation host, and success of submitState
 * reports the submission. Unlike the delivery-time screen, the presenter and keyboard listener are
 * tied to onResume and onPause. The adapter is created once per fragment and attached to each new
 * RecyclerView.
 */
package com.raltarel.android.ui.feature.deliveryfeedback.missingproduct

import android.os.Bundle
import android.view.View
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
import com.raltarel.android.keyboard.KeyboardUtils
import app.instance.InstanceHolder
import com.raltarel.android.error.ErrorDialogs
import com.raltarel.android.navigation.feedback.BadQualityPresenter
import profile.editor.PresenterBase
import com.raltarel.android.model.IssueResolutionOption
import com.raltarel.android.model.RatingProduct
import viewmodel.LiveDataResult
import viewmodel.ResultStatus
import viewmodel.ViewModelFactory
import com.raltarel.android.ui.adapter.options.AdapterOptions
import com.raltarel.android.ui.adapter.MissingProductAdapter
import com.raltarel.android.ui.feature.deliveryfeedback.DeliveryFeedbackViewModel
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import javax.inject.Inject

class MissingProductConfirmationFragment : BaseNavigationFragment<PresenterBase>(),
                                           MissingProductFeedbackView,
                                           KeyboardUtils.KeyboardListener {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private lateinit var viewModel: DeliveryFeedbackViewModel
    /**
     * Created in onCreate, so it and the items it holds outlive any single view.
     */
    private lateinit var adapter: MissingProductAdapter
    val presenter: MissingProductPresenter by lazy {
        MissingProductPresenter(InstanceHolder.getInstance().feedbackPresenterDependency())
    }

    /**
     * Null unless the navigation state is a BadQualityPresenter. A non-null host must also be a
     * PresenterBase, or this cast throws.
     */
    override val feedbackView get() = feedbackHost as PresenterBase?
    protected val feedbackHost get() = navigationManager.getHost() as? BadQualityPresenter
    override fun currentModule() = feedbackView

    override fun getLayoutResId(): Int = R.layout.fragment_missing_product_confirmation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().inject(this)
        viewModel =
            activity?.run {
                ViewModelProviders.of(this, viewModelFactory)[DeliveryFeedbackViewModel::class.java]
            }
                ?: throw IllegalStateException("Fragment $this has not been attached yet. Can't access activity's ViewModel.")

        // Uses the fragment as lifecycle owner, so it stays active while no view exists. It only
        // forwards data to the presenter and never touches views.
        viewModel.missingProducts.observe(this, Observer { products ->
            presenter.setProducts(products)
        })

        // Has to run before onViewCreated, which attaches this lateinit adapter in
        // setupRecyclerView.
        setupAdapter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.setFeedbackId(viewModel.feedbackId)
        viewModel.submitState.observe(viewLifecycleOwner, Observer { res ->
            res.handleState()
        })
        viewModel.issueOptions.observe(viewLifecycleOwner, Observer { res ->
            res.handleProductsResult()
        })
        requireView().findViewById<Button>(R.id.btn_send)
            .setOnClickListener { presenter.onSubmitClicked() }

        setupRecyclerView()
    }

    private fun setupAdapter() {
        adapter =
            MissingProductAdapter().apply {
                setOptions(
                    AdapterOptions(false)
                )
            }
    }

    private fun setupRecyclerView() {
        // Declares that the list's own size does not change when adapter contents change.
        requireView().findViewById<RecyclerView>(R.id.rv_product_list).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_product_list).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_product_list).adapter = adapter
    }

    override fun onDestroyView() {
        // Runs before super while the view still exists, so the long-lived adapter does not keep a
        // reference to the destroyed RecyclerView.
        requireView().findViewById<RecyclerView>(R.id.rv_product_list).adapter = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Registered here and removed in onPause, so keyboard events and presenter updates reach
        // only a resumed screen.
        KeyboardUtils.addListener(requireActivity(), this)
        presenter.attachView(this)
        presenter.loadData()
        presenter.subscribe()
    }

    override fun onPause() {
        super.onPause()
        KeyboardUtils.removeListener(requireActivity(), this)
        presenter.unsubscribe()
    }

    override fun submitFeedback() {
        val etxt = requireView().findViewById<EditText>(R.id.input_rating_feedback)
        // Sends the raw text through submitComment, the comment path for this screen.
        viewModel.submitComment(etxt.text.toString())
    }

    override fun showMissingProducts(products: List<RatingProduct>) {
        // Replaces the adapter's items. Because the adapter survives view recreation, the list
        // reappears when it is reattached.
        adapter.setItems(products)
    }

    override fun setLoading(isLoading: Boolean) {
        if (isLoading) presenter.startLoading() else presenter.stopLoading()
    }

    override fun showExpandedInput() {
        val constraintLayout = view as ConstraintLayout
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        // Let the input stretch from the separator down instead of wrapping its content
        constraintSet.constrainHeight(R.id.input_rating_feedback, ConstraintSet.MATCH_CONSTRAINT)
        constraintSet.connect(R.id.input_rating_feedback,
            ConstraintSet.TOP,
            R.id.vg_tell_us_separator,
            ConstraintSet.BOTTOM,
            resources.getDimensionPixelSize(R.dimen.spacing_16)
        )
        constraintSet.applyTo(constraintLayout)

        val missingProductsRv = requireView().findViewById<RecyclerView>(R.id.rv_product_list)
        // Hides the product list while the input is expanded, so the input can stretch down from
        // the separator.
        missingProductsRv.visibility = View.GONE

        val etxt = requireView().findViewById<EditText>(R.id.input_rating_feedback)
        etxt.maxLines = Int.MAX_VALUE
    }

    /**
     * Undoes showExpandedInput by restoring wrap-content height, dropping the separator anchor,
     * showing the list again and setting the three-line cap.
     */
    override fun showCollapsedInput() {
        val constraintLayout = view as ConstraintLayout
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        constraintSet.constrainHeight(R.id.input_rating_feedback, ConstraintSet.WRAP_CONTENT)
        constraintSet.clear(R.id.input_rating_feedback, ConstraintSet.TOP)
        constraintSet.applyTo(constraintLayout)

        val missingProductsRv = requireView().findViewById<RecyclerView>(R.id.rv_product_list)
        missingProductsRv.visibility = View.VISIBLE

        val etxt = requireView().findViewById<EditText>(R.id.input_rating_feedback)
        etxt.maxLines = 3
    }

    /**
     * On success, a null value becomes an empty list, so onIssueOptions always receives a non-null
     * list.
     */
    private fun LiveDataResult<List<IssueResolutionOption>>.handleProductsResult() {
        when (status) {
            ResultStatus.LOADING -> showLoading()
            ResultStatus.SUCCESS -> {
                hideLoading()
                feedbackHost?.onIssueOptions(value ?: emptyList())
            }
            ResultStatus.ERROR -> {
                hideLoading()
                ErrorDialogs.showGenericServerError(
                    this@MissingProductConfirmationFragment,
                    getString(R.string.Generic_Error_DeliveryRating_Title_COPY)
                )
            }
        }
    }

    /**
     * Mirrors handleProductsResult but reports a finished submission. A null host skips navigation
     * after success.
     */
    private fun LiveDataResult<Boolean>.handleState() {
        when (status) {
            ResultStatus.LOADING -> showLoading()
            ResultStatus.SUCCESS -> {
                hideLoading()
                feedbackHost?.onMissingProductSubmitted()
            }
            ResultStatus.ERROR -> {
                hideLoading()
                ErrorDialogs.showGenericServerError(
                    this@MissingProductConfirmationFragment,
                    getString(R.string.Generic_Error_DeliveryRating_Title_COPY)
                )
            }
        }
    }

    /**
     * Called by both observers, so a LOADING status from either the submission or the issue
     * options shows the progress bar and disables sending.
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
