/*
 * Hosts one page, rendered by a child ShoppingFragment in fcv_page_content, and shows messages at
 * the display positions listed in its arguments. Callers build the argument Bundle with
 * buildArguments or buildForTab, and parseParams turns it back into a PageInitData each time the
 * page is rendered. Rendering waits in two cases: until the view has been laid out, or, while the
 * child fragment manager has saved its state, until onResume, with pendingRender carrying that
 * wait between calls. The child page reports back through PageFusionListener, and the bar message
 * reports back through PmlActionHandler. Deep-link extras are removed from the arguments once they
 * are handled, so they take effect only once.
 */
package com.raltarel.android.ui.feature.page

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders
import app.loading.BackPressHandler
import profile.editor.ListItemEditView
import app.command.CartViewModel
import app.command.Command
import app.command.LinkParser
import app.command.PageCallbacks
import app.command.PageInitData
import app.command.ScrollDirection
import app.command.ShoppingFragment
import app.delivery.DisplayUtils
import app.delivery5.DeliveryMapBottomSheetFragment
import app.descriptor.ContextDescriptor
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import app.di.OverlayMessageFragment
import io.reactivex.rxjava3.disposables.Disposable
import app.injection2.ToolbarFragment
import app.instance.InstanceHolder
import app.messages.MessageViewModel
import app.navigation.ListNavigator
import app.navigation.PresentationModeProvider
import app.productTile.BasketPosition
import io.reactivex.rxjava3.kotlin.subscribeBy
import app.search.SearchHost
import com.raltarel.android.R
import com.raltarel.android.model.Message
import com.raltarel.android.model.bootstrap.PageTabTarget
import com.raltarel.android.model.bootstrap.Tab
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.ReplaceableItem
import com.raltarel.android.model.wrapper.DeliveryMapWrapper
import com.raltarel.android.ui.container.PMLContainerView
import com.raltarel.android.ui.container.SnackbarContainerView
import com.raltarel.android.ui.feature.storefront.BarMessageView
import com.walmartlabs.ern.container.ElectrodeReactContainer
import extensions.replaceFragment
import extensions.toQueryString
import javax.inject.Inject
import navigation.PresentationStyle
import timber.log.Timber
import viewmodel.ViewModelFactory

/**
 * Container that hosts a [ShoppingFragment] for a fusion page and shows
 * messages at the display positions given in its arguments.
 */
class PageFusionFragment : ToolbarFragment<ListItemEditView>(), BackPressHandler, SearchHost, PresentationModeProvider {

    /**
     * Subscription to the most recent overlay's result; disposed in onDestroyView.
     */
    private var disposable: Disposable? = null
    /**
     * Current child page. showPage reattaches it, and renderPage passes its instanceId to the
     * replacement it creates.
     */
    private var pageFragment: ShoppingFragment? = null
    /**
     * True when a render was skipped because the child fragment manager had saved its state;
     * onResume and showPage then render from the arguments again.
     */
    private var pendingRender = false
    /**
     * Set through setResultCallback and invoked on every scroll event from the child page; a
     * non-null value also turns on scroll-direction events for new pages.
     */
    private var onScrollCallback: (() -> Unit)? = null
    /**
     * Last parameters given to updateParams, used to skip rendering the same page twice.
     */
    private var lastParams: PageInitData? = null

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    private lateinit var viewModel: CartViewModel
    private lateinit var messageViewModel: MessageViewModel

    private var overlayEnabled = false
    /**
     * Overwritten by every parseParams call and read by hasFloatingView to choose how back is
     * handled.
     */
    private var presentationMode: PresentationStyle = PresentationStyle.ROOT
    /**
     * Read once in onCreate; decides which message streams are observed and whether the child page
     * sends scroll events.
     */
    private var displayPositions: List<Message.DisplayPosition> = emptyList()

    /**
     * Bundle keys shared by the builders below and by the readers in this fragment, plus two fixed
     * string values.
     */
    companion object PageArguments {
        private const val EXTRA_PAGE_ID = "extra_page_id"
        private const val EXTRA_REQUEST_PARAMS_STRING = "extra_request_params_string"
        private const val EXTRA_PAGE_PRESENTATION_MODE = "extra_page_presentation_mode"
        private const val EXTRA_DEEPLINK_MESSAGE_L1_ID = "extra_deeplink_message_l1_id"
        private const val EXTRA_DEEPLINK_DELIVERY_MAP_ID = "extra_deeplink_delivery_map_id"
        private const val EXTRA_REMOVE_FLOATING_VIEWS = "extra_remove_floating_views"
        private const val EXTRA_ANALYTICS_CONTEXT = "extra_analytics_context"
        private const val EXTRA_SCREEN_DESCRIPTOR = "extra_screen_descriptor"
        private const val EXTRA_DISPLAY_POSITIONS = "extra_display_positions"
        private const val EXTRA_FROM_SCREEN = "extra_from_screen"
        private const val KEY_FROM = "from"
        private const val SHOW_CATEGORY_ACTION = "SHOW_CATEGORY_ACTION"

        // Builds root-mode arguments from a tab. If the tab's target is not a PageTabTarget, an
        // empty Bundle is returned; parseParams then yields an empty pageId, so renderPage never
        // adds a child page.
        fun buildForTab(
            tab: Tab,
            deeplinkMessageL1Id: String? = null,
            deliveryMapWrapper: DeliveryMapWrapper? = null,
            removeFloatingViews: Boolean = false
        ): Bundle {
            val tabTarget = tab.target as? PageTabTarget ?: run {
                Timber.e("Unable to create PageFragment bundle, PageTabTarget is not found")
                return Bundle()
            }
            val reference = tabTarget.reference
            val requestParams = tabTarget.requestParams
            val presentationMode = PresentationStyle.ROOT
            return buildArguments(
                pageId = reference,
                requestParams = if (requestParams != null) {
                    requestParams.toQueryString()
                } else {
                    null
                },
                presentationMode = presentationMode,
                deeplinkMessageL1Id = deeplinkMessageL1Id,
                deliveryMapWrapper = deliveryMapWrapper,
                removeFloatingViews = removeFloatingViews
            )
        }

        // Packs every page option into one Bundle. Analytics contexts are stored as an array
        // because parseParams reads them with getParcelableArray; display positions are read back
        // in onCreate through getSerializable with a cast, and any other form yields no positions.
        fun buildArguments(
            pageId: String? = null,
            requestParams: String? = null,
            presentationMode: PresentationStyle,
            deeplinkMessageL1Id: String? = null,
            deliveryMapWrapper: DeliveryMapWrapper? = null,
            removeFloatingViews: Boolean = false,
            analyticsContexts: List<ContextDescriptor> = emptyList(),
            screenDescriptor: ScreenDescriptor? = null,
            displayPositionsToRender: List<Message.DisplayPosition> = emptyList(),
            fromScreen: String? = null
        ): Bundle {
            return bundleOf(
                EXTRA_PAGE_ID to pageId,
                EXTRA_REQUEST_PARAMS_STRING to requestParams,
                EXTRA_PAGE_PRESENTATION_MODE to presentationMode,
                EXTRA_DEEPLINK_MESSAGE_L1_ID to deeplinkMessageL1Id,
                EXTRA_DEEPLINK_DELIVERY_MAP_ID to deliveryMapWrapper,
                EXTRA_REMOVE_FLOATING_VIEWS to removeFloatingViews,
                EXTRA_ANALYTICS_CONTEXT to analyticsContexts.toTypedArray(),
                EXTRA_SCREEN_DESCRIPTOR to screenDescriptor,
                EXTRA_DISPLAY_POSITIONS to displayPositionsToRender,
                EXTRA_FROM_SCREEN to fromScreen
            )
        }
    }

    /**
     * Receives callbacks from the child page. initData is the PageInitData the page was created
     * from and supplies the screen descriptor for snackbars.
     */
    private inner class PageFusionListener(private val initData: PageInitData) : PageCallbacks {
        override fun onReplaceableItem(replaceableItem: ReplaceableItem) {
            // The presenter replaces the item under the lowercase page screen name and hands back
            // an article id, which is opened with the show-category action. Nothing happens
            // without a context or a presenter.
            getPresenter()?.replaceItem(replaceableItem, ScreenType.PAGE.toLowerCaseName()) { articleId ->
                context?.let {
                    navigationManager.openProduct(it, articleId, listOf(SHOW_CATEGORY_ACTION))
                }
            }
        }

        /**
         * For "REPLACE", the presenter gets first try when it is a ListNavigator. If it is not
         * one, or openLink returns false, the link goes through the normal deep-link handling, as
         * every other action does.
         */
        override fun onOpenDeeplink(link: String, action: String?) {
            if (action == "REPLACE") {
                val didReplaceScreen = (getPresenter() as? ListNavigator)?.openLink(link) ?: false
                if (!didReplaceScreen) {
                    handleDeepLink(link)
                }
            } else {
                handleDeepLink(link)
            }
        }

        override fun onOrderIdsSelected(articleId: String, features: List<String>) {
            context?.let {
                navigationManager.openProduct(it, articleId, features)
            }
        }

        /**
         * Back from the child page goes through hasFloatingView: a modal-over-context page removes
         * itself, and any other page forwards back to the React instance manager.
         */
        override fun onBack() {
            hasFloatingView()
        }

        /**
         * Scroll direction moves the bar message, if present, and then runs the optional scroll
         * callback.
         */
        override fun onPageEvent(direction: ScrollDirection) {
            view?.findViewById<BarMessageView>(R.id.bar_message)?.onSwipe(direction)
            onScrollCallback?.invoke()
        }

        override fun onClose() {
            requireView().findViewById<SnackbarContainerView>(R.id.snackbar_container).refreshProps()
        }

        /**
         * Shows a snackbar that can open another page. requireView throws if this arrives after
         * the view is destroyed.
         */
        override fun onOpenPage(message: String, pageId: String, pageInitData: Bundle) {
            requireView().findViewById<SnackbarContainerView>(R.id.snackbar_container).show(
                message,
                pageId,
                "snackbar",
                pageInitData,
                initData.screenDescriptor
            )
        }

        override fun onShowMessage(slotId: String) {
            viewModel.selectDeliverySlot(slotId)
        }

        override fun onItemClicked(item: ListItem) {
            getPresenter()?.addItem(item)
        }

        /**
         * With an active presenter this acts as a back press; otherwise the whole activity
         * finishes.
         */
        override fun onRefresh() {
            if (getPresenter()?.isActive == true) {
                activity?.onBackPressed()
            } else {
                activity?.finish()
            }
        }
    }

    /**
     * Bound to the message currently in the bar. ARCHIVE sends that message with the given params;
     * a null message makes ARCHIVE a no-op.
     */
    private inner class PmlActionHandler(private val message: Message?) : PMLContainerView.PmlActionListener {
        override fun onAction(action: PMLContainerView.PmlAction?, params: String?) {
            if (action == PMLContainerView.PmlAction.ARCHIVE) {
                message?.let {
                    messageViewModel.sendMessage(it, params)
                }
            }
        }

        override fun onOpenTarget(deepLink: String) {
            handleDeepLink(deepLink)
        }
    }

    private fun showBarMessage(message: Message?) {
        view?.findViewById<BarMessageView>(R.id.bar_message)?.updateMessage(message)
    }

    /**
     * Adds the overlay through overlayHost, does nothing if there is no host, and refreshes
     * messages when the overlay's result completes. Each call replaces the stored disposable.
     */
    private fun showOverlayMessage(message: Message) {
        val overlay = OverlayMessageFragment.newInstance(message)
        overlayHost?.addFragment(overlay, "OverlayMessageFragment")
        disposable = overlay.resultObservable.subscribeBy(onComplete = {
            messageViewModel.refreshMessages()
        })
    }

    /**
     * Registers observers only for the positions listed; unknown positions are ignored. Every
     * observer is tied to viewLifecycleOwner, so it is dropped with the view.
     */
    private fun observeMessages(displayPositions: List<Message.DisplayPosition>) {
        for (position in displayPositions) {
            when (position) {
                Message.DisplayPosition.PROMPT -> {
                    messageViewModel.getPrompt().observe(
                        viewLifecycleOwner,
                        { messageResult ->
                            messageResult?.let { message ->
                                showOverlayMessage(message)
                            }
                            // After each prompt emission, the deep-link message id is removed from
                            // the arguments, so a later restoreState does not load the same prompt
                            // again.
                            val messageId = arguments?.getString(EXTRA_DEEPLINK_MESSAGE_L1_ID)
                            if (messageId.isNullOrBlank().not()) {
                                arguments?.remove(EXTRA_DEEPLINK_MESSAGE_L1_ID)
                            }
                        }
                    )
                }
                Message.DisplayPosition.MESSAGE_BAR -> {
                    messageViewModel.getMessageBar().observe(viewLifecycleOwner, { messageResult ->
                        bindBarMessage(messageResult)
                    })

                    // A send error carries a deep link, which is opened directly.
                    messageViewModel.getSendError().observe(viewLifecycleOwner, {
                        it?.let { deepLink ->
                            handleDeepLink(deepLink)
                        }
                    })
                }
                Message.DisplayPosition.STOREFRONT_DIALOG -> {
                    messageViewModel.getStorefrontDialog().observe(viewLifecycleOwner, { messageResult ->
                        messageResult?.let { message ->
                            showOverlayMessage(message)
                        }
                    })
                }
                else -> Unit
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun parseParams(args: Bundle?): PageInitData {
        val id = args?.getString(EXTRA_PAGE_ID).orEmpty()
        val requestParams = args?.getString(EXTRA_REQUEST_PARAMS_STRING)
            ?.replace(",", "&")?.let {
                Command.RequestCommand(it)
            }
        presentationMode = args?.getSerializable(EXTRA_PAGE_PRESENTATION_MODE) as? PresentationStyle
            ?: PresentationStyle.ROOT
        // Without a view (for example when restoreState runs first) the basket position falls back
        // to (0, 0).
        val position = view?.let { DisplayUtils.getViewPositionOnScreen(it.context) }
            ?: BasketPosition(0, 0)
        val screenDescriptor = args?.getParcelable<ScreenDescriptor>(EXTRA_SCREEN_DESCRIPTOR)
        val analyticsContexts = args?.getParcelableArray(EXTRA_ANALYTICS_CONTEXT)?.toList() as? List<ContextDescriptor> ?: emptyList()
        val fromScreen = args?.getString(EXTRA_FROM_SCREEN)
        return PageInitData(
            pageId = id,
            basketPosition = position,
            requestParams = requestParams,
            screenDescriptor = screenDescriptor,
            fromScreen = fromScreen,
            presentationMode = presentationMode,
            featureFlags = featureProvider.featureToggles(),
            analyticsContexts = analyticsContexts
        )
    }

    /**
     * The delivery-map extra is removed before the sheet is shown, so a later onResume does not
     * open it again.
     */
    private fun openDeliveryMapDeepLinkIfPresent(deliveryId: String) {
        arguments?.remove(EXTRA_DEEPLINK_DELIVERY_MAP_ID)
        val deliveryMapBs = DeliveryMapBottomSheetFragment.newInstance(deliveryId, "deeplink")
        overlayHost?.showFragment(deliveryMapBs, "delivery-map-bottom-sheet-fragment")
    }

    /**
     * Runs from onResume and restoreState, so every extra it acts on must be consumed to avoid
     * repeats. A blank delivery id asks the view model for the ongoing delivery; that id comes
     * back through the ongoingDeliveryId observer, which opens the sheet and removes the extra.
     */
    private fun handleDeepLinkArguments() {
        arguments?.let { handleArguments ->
            handleArguments.getParcelable<DeliveryMapWrapper>(EXTRA_DEEPLINK_DELIVERY_MAP_ID)?.let { wrapper ->
                val (_, deliveryId) = wrapper
                if (deliveryId.isNullOrBlank()) {
                    viewModel.loadOngoingDeliveryId()
                } else {
                    openDeliveryMapDeepLinkIfPresent(deliveryId)
                }
            }
        }
        arguments?.let {
            // Dismisses every overlay once, then clears the flag.
            if (it.getBoolean(EXTRA_REMOVE_FLOATING_VIEWS, false)) {
                overlayHost?.dismissAll()
                arguments?.remove(EXTRA_REMOVE_FLOATING_VIEWS)
            }
        }
    }

    /**
     * Renders only when the parameters differ from the last ones. lastParams is recorded even when
     * renderPage defers or skips the render, so equal parameters arriving later do not trigger a
     * retry.
     */
    private fun updateParams(params: PageInitData) {
        if (params != lastParams) {
            renderPage(params)
            lastParams = params
        }
    }

    private fun popFragment() {
        parentFragmentManager
            .beginTransaction()
            .remove(this)
            .commit()
    }

    /**
     * Clears pendingRender first, then either renders now or waits. A render happens only while
     * the fragment is added, child state is not saved and pageId is non-empty. If state is saved,
     * pendingRender is set for onResume. An empty pageId does nothing.
     */
    private fun renderPage(page: PageInitData) {
        pendingRender = false
        view?.let { currentView ->
            if (ViewCompat.isLaidOut(currentView) && !currentView.isLayoutRequested) {
                if (isAdded && childFragmentManager.isStateSaved.not() && page.pageId.isNotEmpty()) {
                    val fragment = ShoppingFragment.createInstance(page, pageFragment?.instanceId)
                    // Scroll-direction events are needed only by the bar message or the scroll
                    // callback, which are their only consumers here.
                    fragment.scrollDirectionEnabled = displayPositions.contains(Message.DisplayPosition.MESSAGE_BAR) || onScrollCallback != null
                    fragment.listener = PageFusionListener(page)
                    childFragmentManager.replaceFragment(fragment, R.id.fcv_page_content)
                    pageFragment = fragment
                } else if (isAdded && childFragmentManager.isStateSaved) {
                    pendingRender = true
                }
            } else {
                // Not laid out yet: a one-shot listener removes itself on the first layout change
                // and then repeats the same checks with the captured page.
                currentView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        if (isAdded && childFragmentManager.isStateSaved.not()) {
                            if (page.pageId.isNotEmpty()) {
                                val fragment = ShoppingFragment.createInstance(page, pageFragment?.instanceId)
                                fragment.scrollDirectionEnabled = displayPositions.contains(Message.DisplayPosition.MESSAGE_BAR) || onScrollCallback != null
                                fragment.listener = PageFusionListener(page)
                                childFragmentManager.replaceFragment(fragment, R.id.fcv_page_content)
                                pageFragment = fragment
                            }
                        } else if (isAdded) {
                            pendingRender = true
                        }
                    }
                })
            }
        }
    }

    /**
     * Reattaches the existing child page when one exists and no render is pending, for example
     * when the view is recreated. Otherwise it parses the arguments and renders from scratch.
     */
    private fun showPage() {
        val fragment = pageFragment
        if (pendingRender.not() && fragment != null) {
            childFragmentManager.replaceFragment(fragment, R.id.fcv_page_content)
        } else {
            renderPage(parseParams(arguments))
        }
    }

    /**
     * Shows the message on the next frame via post, marks it dismissed at once, and binds the
     * action handler to it. A null message clears the bar through showBarMessage.
     */
    private fun bindBarMessage(message: Message?) {
        requireView().findViewById<BarMessageView>(R.id.bar_message).post {
            showBarMessage(message)
        }
        message?.let {
            messageViewModel.dismissMessage(it)
        }
        requireView()
            .findViewById<BarMessageView>(R.id.bar_message)
            .pmlActionListener = PmlActionHandler(message)
    }

    /**
     * Always returns true, so back is treated as handled whichever branch runs.
     */
    override fun hasFloatingView(): Boolean {
        when (presentationMode) {
            PresentationStyle.MODAL_OVER_CONTEXT -> popFragment()
            else -> ElectrodeReactContainer.getReactInstanceManager().onBackPressed()
        }
        return true
    }

    override fun setResultCallback(onScroll: () -> Unit) {
        this.onScrollCallback = onScroll
    }

    override fun getPresentationMode(): PresentationStyle {
        return presentationMode
    }

    /**
     * The saved state becomes the new arguments, and everything is re-derived from it: page
     * parameters, a prompt for a non-blank deep-link message id, then the deep-link extras.
     */
    override fun restoreState(state: Bundle) {
        arguments = state
        updateParams(parseParams(state))
        if (arguments?.getString(EXTRA_DEEPLINK_MESSAGE_L1_ID).isNullOrBlank().not()) {
            val messageId = arguments?.getString(EXTRA_DEEPLINK_MESSAGE_L1_ID)
            messageId?.let { l1MessageId ->
                messageViewModel.loadPromptMessage(l1MessageId)
            }
        }
        handleDeepLinkArguments()
    }

    /**
     * Links without a parsable id are ignored. Otherwise the current arguments are reused with the
     * link's id and params, and updateParams renders only if the result changed.
     */
    override fun onResult(link: String) {
        val result = LinkParser.parseIdParam(link) ?: return
        val (id, params) = result
        updateParams(parseParams(arguments).copy(pageId = id, requestParams = Command.RequestCommand(params)))
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().injectPageFusionFragment(this)

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(CartViewModel::class.java)
        viewModel.loadPage()

        messageViewModel = ViewModelProviders.of(this, viewModelFactory).get(MessageViewModel::class.java)
        displayPositions = arguments?.getSerializable(EXTRA_DISPLAY_POSITIONS)
            as? List<Message.DisplayPosition> ?: emptyList()
        messageViewModel.updateDisplayedMessages(displayPositions)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_page_fusion
    }

    /**
     * Every deep link carries the current page id under "from", replacing any value the caller
     * set. A missing extras Bundle is replaced by a new one.
     */
    override fun handleDeepLink(uri: String, extraData: Bundle?): Boolean {
        val data = extraData ?: Bundle()
        data.putString(KEY_FROM, arguments?.getString(EXTRA_PAGE_ID))
        return super.handleDeepLink(uri, data)
    }

    override fun getStatusBarColorOverride(): Int? {
        return R.color.white_transparent
    }

    /**
     * Dropping the reference keeps a future view from reattaching a page that belonged to the
     * destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        pageFragment = null
    }

    /**
     * Cleanup happens before the superclass call: the overlay subscription is disposed, and the
     * bar message loses its action listener and React view.
     */
    override fun onDestroyView() {
        disposable?.dispose()
        requireView().findViewById<BarMessageView>(R.id.bar_message).pmlActionListener = null
        requireView().findViewById<BarMessageView>(R.id.bar_message).disposeReactView()
        super.onDestroyView()
    }

    /**
     * Completes a render deferred while state was saved, then handles any deep-link extras still
     * in the arguments.
     */
    override fun onResume() {
        super.onResume()
        if (pendingRender) {
            renderPage(parseParams(arguments))
        }
        handleDeepLinkArguments()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each result is a pair of pending flag and instanceId. A result naming the current
        // child's instanceId is ignored; any other result re-renders from the arguments.
        viewModel.resultState.observe(
            viewLifecycleOwner,
            {
                val (pending, instanceId) = it
                if (instanceId != null && instanceId == pageFragment?.instanceId) {
                    return@observe
                }
                pendingRender = pending
                renderPage(parseParams(arguments))
            }
        )

        viewModel.ongoingDeliveryId.observe(viewLifecycleOwner, {
            openDeliveryMapDeepLinkIfPresent(it)
        })
        // The observers above are registered before the page is shown, and message observers are
        // added only when positions were given.
        showPage()
        if (displayPositions.isNotEmpty()) {
            observeMessages(displayPositions)
        }
    }

    /**
     * Back always removes this fragment from its parent, whatever the presentation mode.
     */
    override fun onBackPressed(): Boolean {
        popFragment()
        return true
    }

    /**
     * The presenter is the navigation host when it is a ListItemEditView; otherwise null, and the
     * callbacks that use it do nothing.
     */
    override fun getPresenter(): ListItemEditView? {
        return navigationManager.getHost() as? ListItemEditView
    }

    override fun shouldApplyInsets(): Boolean {
        return overlayEnabled
    }
}
