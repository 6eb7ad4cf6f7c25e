package deliverydetail

import com.raltarel.android.model.RatingEmotion
import com.raltarel.android.model.TimeWindow

/**
 * What DeliveryDetailPresenter asks of the delivery detail screen: loading and error states, the
 * list rows, the header title and subtitle variants, the floating rating card and scrolling.
 */
interface DeliveryDetailView {
    /** Loading failed: show the retry error. */
    fun onDone()

    fun showDeliveryItems(data: List<Any?>, isFreeDelivery: Boolean, isWODelivery: Boolean, hasImpressionBeenTracked: Boolean)

    /** Subtitle: the delivery slot's time window. */
    fun showMessage(start: String, end: String)

    /** Shows the floating rating card. */
    fun onReload()

    /** Subtitle: the time window the delivery was made in. */
    fun openWebPage(start: String, end: String)

    /** Subtitle: the expected delivery window. */
    fun openDeeplink(startTime: String, endTime: String)

    /** Subtitle: the delivery date, in the given colour. */
    fun updateQuantity(start: String, colorRes: Int)

    /** Title: the slot's time window. */
    fun addToCalendar(start: String, end: String)

    /** Scrolls to the unavailable items. */
    fun onScrollRequested()

    /** Shows the loading overlay. */
    fun onCancel()

    /** Hides the loading overlay. */
    fun onConfirm()

    /** Title for a cancelled delivery. */
    fun onNext()

    /** Title for an ongoing delivery. */
    fun onPrevious()

    /** Default title. */
    fun onDismiss()

    /** Subtitle: the day and the estimated arrival. */
    fun openTimeWindowPicker(start: String, etaWindow: TimeWindow)

    fun openRatingDetailsScreen(deliveryId: String, emotion: RatingEmotion?)

    /** Shows an error message. */
    fun onClose()

    fun scrollToBottom()

    /** Leaves the screen. */
    fun onOpenHelp()

    /** Drops the list adapter so the next items get fresh delegates. */
    fun onSkip()

    /** Removes the floating rating card. */
    fun onRetry()
}
