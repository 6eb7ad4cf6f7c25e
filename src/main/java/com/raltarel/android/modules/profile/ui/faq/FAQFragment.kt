/*
 * Shows the FAQ content provided by FaqViewModel, which is created and told to load in onCreate.
 * onViewCreated fills the collapsing header and the app version line, then observes the view model
 * result, and renderState switches between the loading view, the error view and the content.
 * Content is drawn into a PMLContainerView whose listener forwards only deep links to
 * handleDeepLink. The error view's retry calls loadFaq again, and the new result comes back
 * through the same observer.
 */
package com.raltarel.android.modules.profile.ui.faq

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import app.injection2.ToolbarFragment
import com.google.android.material.appbar.AppBarLayout
import com.raltarel.android.R
import com.raltarel.android.model.PMLRoot
import com.raltarel.android.ui.container.PMLContainerView
import faq.FaqViewModel
import app.instance.InstanceHolder
import profile.editor.PresenterBase
import app.resources.ToolbarListener
import app.activity.AppBarTitleHeader
import app.ui.AndroidUtils
import viewmodel.LiveDataResult
import viewmodel.ResultStatus
import viewmodel.ViewModelFactory

class FAQFragment : ToolbarFragment<PresenterBase>() {

    /**
     * Must be set by injectFaqFragment before the ViewModelProviders call that uses it.
     */
    lateinit var viewModelFactory: ViewModelFactory
    private lateinit var viewModel: FaqViewModel

    override fun getLayoutResId(): Int {
        return R.layout.fragment_faq
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().injectFaqFragment(this)
        // The model is scoped to this fragment, so it outlives configuration changes; loadFaq
        // still runs on each onCreate.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(FaqViewModel::class.java)
        viewModel.loadFaq()
    }

    lateinit var toolbarListener: ToolbarListener

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.header_title).text = getString(R.string.UserMenu_Overview_FAQButton_Title_COPY)
        // Inside this block the receiver is the title string, passed as this to AppBarTitleHeader.
        with(getString(R.string.UserMenu_Overview_FAQButton_Title_COPY)) {
            val headerTitle = requireView().findViewById<TextView>(R.id.header_title)
            val fakeTitle = requireView().findViewById<TextView>(R.id.fake_title)

            toolbarListener = AppBarTitleHeader(this, headerTitle, fakeTitle)

            requireView().findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(toolbarListener)
        }

        // Fills the version line with the app version name and channel id as format arguments.
        requireView().findViewById<TextView>(R.id.app_version_text).text = getString(R.string.UserMenu_FAQ_AppVersionSection_Title_COPY, AndroidUtils.getVersionName(), AndroidUtils.getChannelId())

        // Binding to viewLifecycleOwner ends observation with the view; a recreated view receives
        // the latest result again.
        viewModel.result.observe(viewLifecycleOwner) { result -> renderState(result) }
    }

    override fun onResume() {
        super.onResume()
        // Tracking fires on every resume, not only the first display.
        viewModel.trackAboutView()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clears the listener before disposing the rendered content so no action reaches the
        // fragment after its view is gone.
        requireView().findViewById<PMLContainerView>(R.id.pml_view).apply {
            pmlActionListener = null
            disposeReactView()
        }
    }

    override fun getPresenter(): PresenterBase? {
        return navigationManager.getHost()
    }

    // Prefers the stub view, falling back to the inflated error view
    private fun getErrorView(): View? {
        return findChildView(R.id.faq_generic_error_stub)
            ?: findChildView(R.id.faq_generic_error)
    }

    // Prefers the stub view, falling back to the inflated loading view
    private fun getLoadingView(): View? {
        return findChildView(R.id.faq_generic_loading_stub)
            ?: findChildView(R.id.faq_generic_loading)
    }

    /**
     * LOADING shows the spinner; SUCCESS hides spinner and error, then renders; ERROR hides the
     * spinner and shows a retryable error.
     */
    private fun renderState(result: LiveDataResult<PMLRoot>) {
        when (result.status) {
            ResultStatus.LOADING -> showLoading()

            ResultStatus.SUCCESS -> {
                hideLoading()
                hideErrorView(getErrorView())
                // A SUCCESS with a null value leaves the content view unchanged.
                result.value?.let {
                    requireView().findViewById<PMLContainerView>(R.id.pml_view).apply {
                        // Height flexibility lets the content set its own height instead of a
                        // fixed one.
                        render(it, PMLContainerView.SizeFlexibility.HEIGHT)
                        pmlActionListener = object : PMLContainerView.PmlActionListener {
                            // Generic actions are ignored; only open-target links are handled.
                            override fun onAction(pmlAction: PMLContainerView.PmlAction?, actionContext: String?) {}

                            override fun onOpenTarget(deepLink: String) {
                                handleDeepLink(deepLink)
                            }
                        }
                    }
                }
            }

            ResultStatus.ERROR -> {
                hideLoading()
                showError()
            }
        }
    }

    fun hideLoading() {
        dismissLoading(getLoadingView())
    }

    fun showLoading() {
        showLoadingView(getLoadingView())
    }

    fun showError() {
        showErrorView({ viewModel.loadFaq() }, getErrorView())
    }
}
