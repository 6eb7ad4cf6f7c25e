/*
 * Hosts the campaign mini-app screen and turns its close events into navigation. onCreate injects
 * dependencies before building the view model. While the fragment is started, a close listener
 * forwards each event's status and error message to the view model. The view model's results are
 * observed for the view's lifetime: loading shows the host's loading view, and every other status
 * ends with a back press.
 */
package app.campaign

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import api.CampaignApi
import app.instance.InstanceHolder
import app.loading.LoadingView
import viewmodel.ResultStatus
import viewmodel.ViewModelFactory
import com.walmartlabs.ern.container.ElectrodeMiniAppFragment
import java.util.UUID
import javax.inject.Inject
import ui.util.ToastHelper

class CampaignFragment : ElectrodeMiniAppFragment() {
    /**
     * Handle returned by addCloseListener, kept so onStop can unregister; null until the first
     * onStart.
     */
    private var subscriptionId: UUID? = null
    /**
     * Set only when the host context implements LoadingView; cleared in onDetach.
     */
    private var listener: LoadingView? = null
    private lateinit var viewModel: CampaignViewModel
    private val events: CampaignApi.Events = CampaignApi.events()

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LoadingView) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before the next line, because viewModelFactory is lateinit and reading it
        // uninitialized throws.
        InstanceHolder.getInstance().injectCampaignFragment(this)

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(CampaignViewModel::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop, so close events are only handled while the fragment is started.
        subscriptionId = events.addCloseListener { data ->
            viewModel.handleAction(data?.status, data?.errorMessage)
        }
    }

    override fun onStop() {
        super.onStop()
        subscriptionId?.run { events.removeCloseListener(this) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to viewLifecycleOwner, so a recreated view does not stack duplicate observers.
        viewModel.results.observe(viewLifecycleOwner) { result ->
            when(result.status) {
                ResultStatus.LOADING -> {
                    listener?.showLoadingView()
                }
                ResultStatus.SUCCESS -> {
                    // A success with a null value skips the toast but still navigates back.
                    result.value?.let { message ->
                        ToastHelper.showToast(context, message, Toast.LENGTH_LONG)
                    }

                    activity?.onBackPressed()
                }
                else -> {
                    activity?.onBackPressed()
                }
            }
        }
    }

    override fun getMiniAppName(): String = FRAGMENT_NAME

    companion object CampaignFragmentFactory {
        const val FRAGMENT_NAME = "MideMexCampaignMiniApp"
        
        fun create(initData: CampaignParams): CampaignFragment = CampaignFragment().apply {
            addInitialProps(initData.toBundle())
        }
    }
}
