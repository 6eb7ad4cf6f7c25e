/*
 * Lets the user pick which delivered products were missing, with loading, retry and submission run
 * by a MissingProductController that reports back through the MissingProductView methods below.
 * The order of setup matters: onCreate injects dependencies, takes the activity-scoped
 * DeliveryFeedbackViewModel and builds the adapter. onViewCreated copies viewModel values into the
 * controller and wires the list and the confirm button. onStart attaches the view and fetches
 * products, and onStop detaches it. Confirmed selections are stored in the shared ViewModel before
 * the host navigates to the feedback summary.
 */
package com.raltarel.android.ui.feature.deliveryfeedback.missingproduct

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R
import app.instance.InstanceHolder
import com.raltarel.android.navigation.feedback.BadQualityPresenter
import profile.editor.PresenterBase
import com.raltarel.android.model.RatingProduct
import com.raltarel.android.ui.adapter.MissingProductAdapter
import com.raltarel.android.ui.adapter.options.AdapterOptions
import com.raltarel.android.ui.feature.deliveryfeedback.DeliveryFeedbackViewModel
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import viewmodel.ViewModelFactory
import javax.inject.Inject

/**
 * Fragment that shows the missing product quantity selection screen.
 */
class MissingProductQuantitySelectionFragment : BaseNavigationFragment<PresenterBase>(), MissingProductView {

  @Inject
  lateinit var viewModelFactory: ViewModelFactory

  private lateinit var viewModel: DeliveryFeedbackViewModel

  private lateinit var adapter: MissingProductAdapter

  /**
   * Built on first access and then kept for the fragment's lifetime, so the same controller and
   * its state survive repeated start and stop cycles.
   */
  private val controllerLazy = lazy {
    MissingProductController(
        InstanceHolder.getInstance().provideTrackingManager(),
        InstanceHolder.getInstance().feedbackPresenterDependency())
  }

  val controller: MissingProductController
    get() = controllerLazy.value

  override fun getLayoutResId(): Int {
    return R.layout.fragment_missing_product_quantity_selection
  }

  /**
   * Yields null when the host is not a BadQualityPresenter; callers use safe calls, so navigation
   * is then skipped without an error.
   */
  fun getActivityController(): BadQualityPresenter? {
    return (navigationManager.getHost() as? BadQualityPresenter)
  }

  override fun currentModule() = getActivityController() as PresenterBase?

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Must run before the ViewModel lookup below, because viewModelFactory is a lateinit field
    // filled by this injection.
    InstanceHolder.getInstance().inject(this)

    activity?.run {
      // Scoped to the activity, so every fragment of the same activity gets this same ViewModel
      // instance and its feedback data.
      viewModel = ViewModelProviders.of(this, viewModelFactory)[DeliveryFeedbackViewModel::class.java]
    } ?: throw IllegalStateException("Fragment $this has not been attached yet. Can't access activity's ViewModel.")

    // Created in onCreate rather than with the view, so the adapter and its items outlive view
    // recreation; onDestroyView detaches it.
    setupAdapter()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Copied on every view creation, before onStart triggers fetchProducts, so the controller has
    // current values when loading starts.
    controller.immediateToggle = viewModel.isProductNotDelivered
    controller.deliveryId = viewModel.deliveryId
    setupRecyclerView()

    requireView().findViewById<Button>(R.id.mpqs_confirm_button).setOnClickListener {
      controller.onSubmitButtonClicked()
    }
  }

  private fun setupAdapter() {
    adapter = MissingProductAdapter()
    adapter.setOptions(AdapterOptions(clickable = true))
  }

  /**
   * Sets up the recycler view the user can select the missing product(s) from.
   */
  private fun setupRecyclerView() {
    // All three lookups resolve the same RecyclerView; fixed size is declared because item changes
    // do not resize the list itself.
    requireView().findViewById<RecyclerView>(R.id.rv_list).setHasFixedSize(true)
    requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(activity)
    requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
  }

  override fun onDestroyView() {
    // The adapter outlives the view, so it is unhooked from the destroyed RecyclerView before the
    // base class tears the view down.
    view?.findViewById<RecyclerView>(R.id.rv_list)?.adapter = null
    super.onDestroyView()
  }

  override fun onStart() {
    super.onStart()
    // Attaching precedes fetching so results have a view to reach; onStop balances this with
    // onDetach.
    controller.attachView(this)
    controller.fetchProducts()
  }

  override fun onStop() {
    super.onStop()
    controller.onDetach()
  }

  override fun showLoading() {
    showLoadingView()
  }

  override fun hideLoading() {
    dismissLoading()
  }

  override fun showError() {
    // The retry action simply repeats the fetch.
    showErrorView({ controller.fetchProducts() })
  }

  override fun hideError() {
    hideErrorView()
  }

  override fun showProducts(items: List<RatingProduct>) {
    adapter.setItems(items)
  }

  override fun submitMissingProducts(missingProducts: List<RatingProduct>) {
    viewModel.submitMissingProducts(missingProducts)
    // The selection is stored even when the host is not a BadQualityPresenter; only the navigation
    // is skipped then.
    getActivityController()?.navigateToFeedbackSummary()
  }

  override fun shakeTextView() {
    // The offset moves from 10 to -10 and back to 0 pixels; with repeatCount 2 the run plays three
    // times at 250 ms each, 750 ms in total.
    val animator = ValueAnimator.ofFloat(10.0f, -10.0f, 0.0f)
    animator.repeatCount = 2
    animator.duration = 250

    animator.addUpdateListener { animation ->
      // The fragment's view may already be gone while the animation still runs
      view?.findViewById<TextView>(R.id.mpqs_product_quantities_instruction)?.apply {
        translationX = animation.animatedValue as Float
      }
    }

    animator.start()
  }
}
