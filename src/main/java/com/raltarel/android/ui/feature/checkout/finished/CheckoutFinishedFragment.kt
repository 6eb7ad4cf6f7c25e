/*
 * Drives the checkout confirmation screen as the view of CheckoutFinishedPresenter. The fragment
 * forwards clicks and content actions to the presenter, which calls back the CheckoutFinishedView
 * methods to set the title and subtitle, add a calendar entry, navigate, or fill the flexible
 * content area. The presenter is attached, loaded and refreshed in onStart and detached in onStop.
 * Each content view shown in the flexible container replaces whatever the container held and hides
 * the go-to-store button, and clearing the container brings the button back.
 */
package com.raltarel.android.ui.feature.checkout.finished

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.raltarel.android.R
import account.ServiceRegistry
import app.analytics2.AnalyticsTracker
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import app.instance.InstanceHolder
import com.raltarel.android.modules.payments.models.CheckoutConfirmation
import com.raltarel.android.model.slot.DeliverySlot
import com.raltarel.android.model.targeted.content.Content
import com.raltarel.android.model.targeted.content.ContentActionListener
import com.raltarel.android.model.targeted.content.DisplayPosition
import com.raltarel.android.model.targeted.content.payload.MGMPayload
import com.raltarel.android.model.targeted.content.payload.TemplatedPayload
import com.raltarel.android.navigation.NavigationManager
import app.delivery.DateFormatter
import com.raltarel.android.util.CalendarIntentBuilder
import com.raltarel.android.util.DisplayPositionFilter
import com.raltarel.android.util.delegate.LazyFactory
import com.raltarel.android.ui.fragment.BaseFragment
import com.raltarel.android.ui.widget.content.mgm.MgmContentView
import com.raltarel.android.ui.widget.content.templated.TemplatedView
import javax.inject.Inject

class CheckoutFinishedFragment : BaseFragment(), View.OnClickListener, ContentActionListener,
        CheckoutFinishedView {

    /**
     * The factory reads checkoutConfirmation, so it must run after onActivityCreated assigns that
     * lateinit field; earlier access throws UninitializedPropertyAccessException.
     */
    val presenter: CheckoutFinishedPresenter by LazyFactory.create {
        CheckoutFinishedPresenter(
                InstanceHolder.getInstance().provideLocalStore(),
                ServiceRegistry.targetedContentService,
                checkoutConfirmation,
                InstanceHolder.getInstance().provideSchedulerProvider(),
                DisplayPositionFilter(DisplayPosition.ORDER_CONFIRMATION),
                InstanceHolder.getInstance().provideCartProvider())
    }

    @Inject lateinit var navigationManager: NavigationManager
    @Inject lateinit var stringFormatter: DateFormatter

    private lateinit var checkoutConfirmation: CheckoutConfirmation

    override fun getLayoutResId(): Int = R.layout.fragment_checkout_finished

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Injection fills navigationManager and stringFormatter here, before onStart lets the
        // presenter call back into methods that use them.
        InstanceHolder.getInstance().injectCheckoutFinishedFragment(this)

        // Reads the same key that CheckoutFinishedActivity.IntentBuilder writes; a missing value
        // makes the non-null assertion throw NullPointerException.
        checkoutConfirmation = getParcelableParam<CheckoutConfirmation>("extra_checkout_confirmation")!!

        // All three views share onClick, which tells them apart by id.
        requireView()
                .findViewById<TextView>(R.id.txt_finished_order_message)
                .setOnClickListener(this)
        requireView()
                .findViewById<Button>(R.id.btn_go_to_mystore)
                .setOnClickListener(this)
        requireView()
                .findViewById<ImageView>(R.id.add_to_cal)
                .setOnClickListener(this)
    }

    private fun hideGoToMyStoreButton() {
        val goToMyStoreButton = requireView().findViewById<Button>(R.id.btn_go_to_mystore)
        goToMyStoreButton.visibility = View.GONE
    }

    private fun showGoToMyStoreButton() {
        // Hides the flex container before revealing the button, so the two are not shown together.
        val content = requireView().findViewById<FrameLayout>(R.id.vg_finished_order_flex_content)
        content.visibility = View.GONE
        val goToMyStoreButton = requireView().findViewById<Button>(R.id.btn_go_to_mystore)
        goToMyStoreButton.visibility = View.VISIBLE
    }

    override fun onStart() {
        super.onStart()
        // The view is attached before load and refresh so the presenter has a target for its
        // callbacks; detaching in onStop stops callbacks while the screen is not visible.
        presenter.attachView(this)
        presenter.load()
        presenter.refresh()
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

    override fun navigateTo(url: String?) {
        // Nothing happens when the fragment has no activity or the URL is null.
        activity?.let {
            url?.let { handleDeepLink(it) }
        }
    }

    override fun openStore() {
        activity?.let {
            navigationManager.openHome(it)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Both the calendar icon and the order message text ask the presenter to add the
            // delivery to the calendar.
            R.id.add_to_cal,
            R.id.txt_finished_order_message
            -> presenter.addToCalendar()
            R.id.btn_go_to_mystore -> presenter.goToMyStore()
        }
    }

    override fun addToCalendar(deliverySlot: DeliverySlot) {
        val context: Context = requireContext()
        val calendarIntent: Intent = CalendarIntentBuilder
                .createIntent(context, deliverySlot)

        // The calendar is started only if some installed activity can handle the intent; otherwise
        // the tap has no effect instead of raising ActivityNotFoundException.
        if (calendarIntent.resolveActivity(context.packageManager) != null) {
            startActivity(calendarIntent)
        }
    }

    // Returns the first view of the given type in the flexible content container, if any.
    private fun <T : Any> findChildOfType(viewClass: Class<T>): T? {
        val layout: FrameLayout = requireView()
                .findViewById(R.id.vg_finished_order_flex_content)

        // Walks the children in index order and casts the first instance of viewClass; an empty
        // container or no match gives null.
        return (0 until layout.childCount)
                .map {
                    layout.getChildAt(it)
                }.firstOrNull {
                    viewClass.isInstance(it)
                }?.let {
                    viewClass.cast(it)
                }
    }

    override fun showMgmContent(targetedContent: Content) {
        var mgmContentView = findChildOfType(MgmContentView::class.java)
        // Recorded before creating the view, so an existing MGM view is updated in place without
        // being re-added or re-animated.
        val showNewView = mgmContentView == null

        if (mgmContentView == null) {
            mgmContentView = MgmContentView(requireActivity())
        }

        // The payload must be an MGMPayload; any other type makes this cast throw
        // ClassCastException.
        mgmContentView.payload = targetedContent.payload as MGMPayload
        mgmContentView.setParentScreenDescriptor(getAnalyticsScreen())
        mgmContentView.setTargetedContentId(targetedContent.id)

        if (showNewView) {
            showContentView(mgmContentView)
        }
    }

    override fun showDeliveryDay(windowStart: String, prefix: String?) {
        // The weekday formatted from windowStart becomes the title, with the prefix appended after
        // it when one is given.
        setFallbackTitle(prefix, stringFormatter.formatWeekday(requireContext(), windowStart))
    }

    override fun showDeliveryWindow(windowStart: String, windowEnd: String) {
        // The relative-day text with the full-month format becomes the title, and no prefix is
        // added.
        val fullDayTitle = stringFormatter.formatRelativeDay(
                requireContext(),
                windowStart,
                false,
                R.string.Format_Delivery_Slot_Day_Full_Month)

        setFallbackTitle(null, fullDayTitle)
    }

    override fun showFirstNameTitle(firstName: String) {
        // Lowercases the tomorrow string with the default locale, giving for example "tomorrow
        // <firstName>". That text fills the same fallback title format that setFallbackTitle uses.
        val tomorrow = getString(R.string.Generic_DateTime_Tomorrow_Value_COPY).toLowerCase()
        val tomorrowFirstName = "$tomorrow $firstName"
        requireView().findViewById<TextView>(R.id.txt_finished_order_title).text =
                getString(R.string.Checkout_Confirmation_Header_FallbackTitle_COPY,
                        tomorrowFirstName)
    }

    override fun showSubtitle(startTime: String, endTime: String) {
        requireView().findViewById<TextView>(R.id.txt_finished_order_message).text =
                getString(
                        R.string.Checkout_Confirmation_Header_Subtitle_COPY,
                        startTime,
                        endTime)
    }

    override fun showTemplatedContent(content: Content) {
        // An existing templated view is left as is, so new content is not bound into it; it is
        // replaced only after showContentView or clearFlexContent removes it.
        if (findChildOfType(TemplatedView::class.java) == null) {
            val templatedView = TemplatedView(requireActivity()).apply {
                layoutParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
                setFrom(getAnalyticsScreen())
                val id = content.id
                // The payload must be a TemplatedPayload, or this cast throws ClassCastException.
                val payload: TemplatedPayload = content.payload as TemplatedPayload
                bind(id, payload)
                // The view's actions come back to this fragment's onGoToMyStore and onDone.
                setActionListener(this@CheckoutFinishedFragment)
            }

            showContentView(templatedView)
        }
    }

    fun getAnalyticsScreen(): ScreenDescriptor {
        // Builds a new descriptor on each call; the MGM and templated views both receive it as
        // their screen.
        return AnalyticsTracker.EventBuilder(ScreenType.CHECKOUT_CONFIRMATION).buildScreen()
    }

    private fun showContentView(view: View) {
        // Because the container is emptied first, a new view replaces any MGM or templated view
        // already shown, and findChildOfType no longer finds the old one.
        hideGoToMyStoreButton()

        requireView().findViewById<FrameLayout>(R.id.vg_finished_order_flex_content).removeAllViews()
        requireView().findViewById<FrameLayout>(R.id.vg_finished_order_flex_content).addView(view)
        requireView().findViewById<FrameLayout>(R.id.vg_finished_order_flex_content).visibility = View.VISIBLE

        // Only newly added views play this animation; in-place MGM updates skip it.
        view.startAnimation(AnimationUtils.loadAnimation(
                requireContext(),
                R.anim.flexible_content_checkout))
    }

    override fun clearFlexContent() {
        // Reverses showContentView: the button returns, the container is hidden and then emptied.
        showGoToMyStoreButton()
        requireView().findViewById<FrameLayout>(R.id.vg_finished_order_flex_content).removeAllViews()
    }

    override fun onGoToMyStore() {
        // The content view's action and the button click both lead to the same presenter call.
        presenter.goToMyStore()
    }

    override fun onDone() {
        presenter.done()
    }

    private fun setFallbackTitle(prefix: String?, fallbackTitle: String) {
        // With a null prefix the check becomes null != false, which is true, so a null or empty
        // prefix leaves the bare title. Otherwise the prefix follows a space, so "Tuesday" with
        // prefix "x" gives "Tuesday x".
        val joined: String = if (prefix?.isEmpty() != false) {
            fallbackTitle
        } else {
            "$fallbackTitle $prefix"
        }
        requireView().findViewById<TextView>(R.id.txt_finished_order_title).text =
                getString(R.string.Checkout_Confirmation_Header_FallbackTitle_COPY, joined)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
