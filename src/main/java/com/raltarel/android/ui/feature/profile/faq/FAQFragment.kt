/*
 * Shows the FAQ screen, with content the view model loads and the fragment renders as a PML tree.
 * It also shows the app version. Loading starts once in onCreate, and the view observes the result
 * from onViewCreated. handleState maps each Resource status to the loading view, the error view or
 * the rendered content. A retry from the error view calls loadFaq again.
 */
package com.raltarel.android.ui.feature.profile.faq

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.appbar.AppBarLayout
import com.raltarel.android.R
import com.raltarel.android.ToolbarListener
import com.raltarel.android.app.ActivityUtils
import com.raltarel.android.arch.Resource
import com.raltarel.android.arch.ResourceStatus
import com.raltarel.android.arch.ViewModelFactory
import com.raltarel.android.configuration.AppConfiguration
import com.raltarel.android.model.PMLRoot
import com.raltarel.android.navigation.screens.BadQualityScreen
import com.raltarel.android.ui.activity.ToolbarTitleListener
import com.raltarel.android.ui.container.PMLContainerView
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_faq.*

internal class FAQFragment : BaseNavigationFragment<BadQualityScreen>() {

    override fun getLayoutResId(): Int = R.layout.fragment_faq

    override fun getNavigationItem(): BadQualityScreen? = getNavigator().getCurrentScreen() as? BadQualityScreen

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    lateinit var toolbarListener: ToolbarListener

    private lateinit var viewModel: FAQViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppConfiguration.AppComponent.get().inject(this)

        // Scoped to this fragment, so the view model and its loaded content survive view
        // recreation; loadFaq therefore runs once per fragment, not per view.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(FAQViewModel::class.java)
        viewModel.loadFaq()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        header_title.setText(getString(R.string.UserMenu_Overview_FAQButton_Title_COPY))
        val title = getString(R.string.UserMenu_Overview_FAQButton_Title_COPY)

        toolbarListener = ToolbarTitleListener(title, header_title, fake_title)

        app_bar_layout.addOnOffsetChangedListener(toolbarListener as AppBarLayout.OnOffsetChangedListener)

        val appVersion = ActivityUtils.getAppVersionName()
        val appVersionCode = ActivityUtils.getAppVersionCode()

        // The version name and version code fill the placeholders of the version string.
        txt_app_version.setText(getString(R.string.UserMenu_FAQ_AppVersionSection_Title_COPY, appVersion, appVersionCode))

        // Tied to viewLifecycleOwner, so the observer is removed with the view and a recreated
        // view gets its own single observer.
        viewModel.faqContent().observe(viewLifecycleOwner, Observer { result -> handleState(result) })
    }

    private fun handleState(result: Resource<PMLRoot>) {
        when (result.status) {
            ResourceStatus.SUCCESS -> {
                hideLoading()
                // A success with null data hides the loading view but renders nothing and sets no
                // listener.
                result.data?.let {
                    pml_container.render(it, PMLContainerView.SizeMode.HEIGHT)
                    // A new listener replaces the old one on every successful emission; only deep
                    // links are acted on.
                    pml_container.setPmlActionListener(object : PMLContainerView.ActionListener {
                        override fun onAction(type: PMLContainerView.ActionType, deepLink: String) {
                            // do nothing
                        }

                        override fun onDeepLink(deepLink: String) {
                            handleDeepLink(deepLink)
                        }
                    })
                }
            }
            ResourceStatus.ERROR -> {
                hideLoading()
                showError()
            }
            ResourceStatus.LOADING -> showLoading()
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.onScreenResumed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun showLoading() {
        showLoading(getLoadingView())
    }

    fun hideLoading() {
        dismissLoading(getLoadingView())
    }

    fun showError() {
        // The retry lambda reloads through the view model, and the observer then gets LOADING
        // again.
        showErrorView({ viewModel.loadFaq() }, getErrorView())
    }

    private fun getLoadingView(): View? {
        // Tries the stub id first and falls back to the other id when the stub is no longer in the
        // layout.
        return findViewById(R.id.faq_generic_loading_stub) ?: findViewById(R.id.faq_generic_loading)
    }

    private fun getErrorView(): View? {
        return findViewById(R.id.faq_generic_error_stub) ?: findViewById(R.id.faq_generic_error)
    }
}
