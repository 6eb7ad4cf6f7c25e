/*
 * Shows the order confirmation screen after checkout, using a CheckoutConfirmationViewModel built
 * from the injected factory. onCreate hands the confirmation argument to the view model.
 * onViewCreated wires click listeners and observes three streams: the slot and first name set the
 * title and subtitle, the delivery slot adds a calendar event, and the message state toggles a
 * loader and renders PML content. onStart asks the permission helper to show a push rationale
 * dialog, and onDestroyView archives the message and detaches the PML container.
 */
package com.raltarel.android.ui.feature.checkout.orderconfirmation

import android.os.Bundle
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProviders
import app.injection2.BaseFragment
import app.checkout.CheckoutConfirmationViewModel
import com.raltarel.android.R
import com.raltarel.android.model.PMLRoot
import com.raltarel.android.model.slot.DeliverySlot
import com.raltarel.android.modules.payments.models.CheckoutConfirmation
import com.raltarel.android.ui.container.PMLContainerView
import app.delivery.AppUtils
import app.delivery.DateFormatter
import app.delivery.ErrorReporter
import app.dialog.ConfirmationDialog
import app.instance.InstanceHolder
import java.util.Locale
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_order_confirmation.*
import app.support.DeepLinkRouter
import app.support.NotificationPermissionHelper
import viewmodel.ResultStatus
import viewmodel.ViewModelFactory

class OrderConfirmationFragment : BaseFragment() {

    @Inject
    lateinit var navigationManager: DeepLinkRouter

    @Inject
    lateinit var stringFormatter: DateFormatter

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var permissionManager: NotificationPermissionHelper

    private lateinit var viewModel: CheckoutConfirmationViewModel

    init {
        // Dependencies must be injected before the permission helper can register with this fragment
        InstanceHolder.getInstance().injectOrderConfirmationFragment(this)
        // permissionManager is lateinit, so this line only works if the injector call above has
        // assigned it.
        permissionManager.registerPermissionLauncher(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val checkoutConfirmation = getParcelableArg<CheckoutConfirmation>("extra_checkout_confirmation")
        // A missing argument is reported, not thrown. The view model is still created so the
        // lateinit field is set before onViewCreated and onDestroyView use it, but it never
        // receives a confirmation.
        if (checkoutConfirmation == null) {
            ErrorReporter.reportException(IllegalStateException("An order confirmation data must be provided"))
            viewModel = ViewModelProviders.of(this, viewModelFactory)[CheckoutConfirmationViewModel::class.java]
            return
        }
        // The view model is scoped to this fragment and survives recreation, so onCreate can pass
        // the confirmation again to the same instance.
        viewModel = ViewModelProviders.of(this, viewModelFactory)[CheckoutConfirmationViewModel::class.java].also {
            it.onConfirmationReceived(checkoutConfirmation)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both this and the calendar button only ask the view model; the event is added when
        // getDeliverySlot emits below.
        tv_order_confirmation_subtitle.setOnClickListener { viewModel.addToCalendar() }
        btn_close.setOnClickListener { openNavigation() }
        btn_add_to_calendar.setOnClickListener { viewModel.addToCalendar() }
        // Title cases are checked in order: isFullDay wins over isDeliverableWithinWeek, and only
        // the final case drops the first name.
        viewModel.slotAndName.observe(viewLifecycleOwner, { (slot, firstName) ->
            with(AppUtils.DateUtils2) {
                when {
                    isFullDay(slot.windowStart) -> setTomorrowTitle(firstName)
                    isDeliverableWithinWeek(slot.windowStart) -> setDateFallbackTitle(slot.windowStart, firstName)
                    else -> setDeliveryDayTitle(slot.windowStart)
                }
                // Both window ends go through formatTimeString and fill the two arguments of the
                // subtitle resource.
                setHeaderSubtitle(formatTimeString(slot.windowStart), formatTimeString(slot.windowEnd))
            }
        })
        // Each emission adds another calendar event.
        viewModel.getDeliverySlot().observe(viewLifecycleOwner, ::addSlotToCalendar)
        // Every status shows the close button and message container; only the PML view is hidden
        // on non-success statuses.
        viewModel.getMessageState().observe(viewLifecycleOwner) {
            btn_close.isVisible = true
            cl_order_confirmation_message.isVisible = true
            when (it.status) {
                ResultStatus.LOADING -> showLoading()
                ResultStatus.SUCCESS -> {
                    hideLoading()
                    // A SUCCESS with a null value hides the loader but renders nothing.
                    it.value?.let { message -> showPmlContent(message.content) }
                }
                else -> {
                    hideLoading()
                    view_order_confirmation_message.isGone = true
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        showPushPermissionDialog()
    }

    private fun addSlotToCalendar(slot: DeliverySlot) {
        // Skipped when the fragment has no context.
        context?.let { AppUtils.DateUtils2.addCalendarEvent(it, slot.windowStart, slot.windowEnd) }
    }

    private fun openNavigation() {
        // Does nothing if the fragment is detached from its activity.
        activity?.let { navigationManager.openHome(it) }
    }

    private fun setHeaderSubtitle(start: String, end: String) {
        tv_order_confirmation_subtitle.text =
            getString(R.string.Checkout_Confirmation_Header_Subtitle_COPY, start, end)
    }

    private fun setDeliveryDayTitle(slotDate: String) {
        context?.let {
            // No name is passed, so the title holds only the formatted day.
            setFallbackTitle(title = stringFormatter.formatRelativeDay(it, slotDate, false, R.string.Format_Delivery_Slot_Day_Full_Month))
        }
    }

    /**
     * With a null or empty name only the title is inserted; with title "Monday" and a name, the
     * argument becomes "Monday", a space, then the name.
     */
    private fun setFallbackTitle(name: String? = null, title: String) {
        tv_order_confirmation_title.text =
            getString(
                R.string.Checkout_Confirmation_Header_FallbackTitle_COPY,
                "${if (name.isNullOrEmpty()) title else "$title $name"}"
            )
    }

    private fun setDateFallbackTitle(slotDate: String, name: String) {
        context?.let {
            setFallbackTitle(name, stringFormatter.formatWeekday(it, slotDate))
        }
    }

    /**
     * Unlike setFallbackTitle, the space and name are always appended, even for an empty name, and
     * the tomorrow text is lowercased with the default locale.
     */
    private fun setTomorrowTitle(name: String) {
        tv_order_confirmation_title.text =
            getString(
                R.string.Checkout_Confirmation_Header_FallbackTitle_COPY,
                "${getString(R.string.Generic_DateTime_Tomorrow_Value_COPY).lowercase(Locale.getDefault())} $name"
            )
    }

    private fun hideLoading() {
        generic_loading.isGone = true
    }

    private fun showLoading() {
        generic_loading.isVisible = true
    }

    private fun showPmlContent(root: PMLRoot) {
        view_order_confirmation_message.let { pmlContainerView ->
            pmlContainerView.isVisible = true
            // The descriptor is built from the view model each time content is shown and set
            // before render.
            pmlContainerView.screenDescriptor = viewModel.buildConfirmationEvent()
            pmlContainerView.render(root, PMLContainerView.SizeFlexibility.HEIGHT, "targeted_content")
            pmlContainerView.pmlActionListener = object : PMLContainerView.PmlActionListener {
                override fun onAction(action: PMLContainerView.PmlAction?, deepLinkStr: String?) {
                    // An action with no deep link sends the user home.
                    if (deepLinkStr != null) handleDeepLink(deepLinkStr) else openNavigation()
                }

                override fun onOpenTarget(deepLinkStr: String) {
                    handleDeepLink(deepLinkStr)
                }
            }
        }
    }

    private fun showPushPermissionDialog() {
        val dialog = ConfirmationDialog.Factory.newInstance(
            title = getString(R.string.Checkout_Confirmation_PushNotificationPermissionDialog_Title_COPY),
            message = getString(R.string.Checkout_Confirmation_PushNotificationPermissionDialog_Body_COPY),
            positiveButton = getString(R.string.Checkout_Confirmation_PushNotificationPermissionDialog_ConfirmButton_COPY),
            negationButton = getString(R.string.Checkout_Confirmation_PushNotificationPermissionDialog_CancelButton_COPY),
            null
        )
        // Runs on every onStart, so returning to this screen calls the helper again;
        // requireActivity is valid because the fragment is attached once started.
        permissionManager.showRationaleDialog(requireActivity(), dialog, childFragmentManager)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The message is archived each time the view is destroyed, including on recreation.
        viewModel.archiveMessage()
        view_order_confirmation_message.let { pmlContainer ->
            pmlContainer.pmlActionListener = null
            pmlContainer.disposeReactView()
        }
    }

    override fun getLayoutResId() = R.layout.fragment_order_confirmation
}
