/*
 * Lists the callbacks a delivery screen can receive, covering refresh and step navigation as well
 * as opening pickers, links, calendar entries and messages.
 */
package app.delivery2

import com.raltarel.android.model.RatingEmotion
import com.raltarel.android.model.TimeWindow

internal interface ScreenActions {
  fun onRefresh()
  fun onRetry()
  fun onReload()
  fun onDismiss()
  fun onClose()
  fun onDone()

  fun openRatingDetailsScreen(deliveryId: String, deliveryState: RatingEmotion? = null)
  fun openTimeWindowPicker(deliveryId: String, timeWindow: TimeWindow)
  fun addToCalendar(title: String, text: String)
  fun openDeeplink(deeplink: String, presentation: String)
  fun openWebPage(webpageUrl: String, title: String)
  fun onOpenHelp()
  fun updateQuantity(deliveryId: String, newQuantity: Int)

  fun onPrevious()
  fun onNext()
  fun onSkip()
  fun onConfirm()
  fun onCancel()

  fun onShowDetails()

  fun showMessage(message: String, presentation: String)
  /**
   * items is declared as List<out Any>, so a list of any element type can be passed.
   */
  fun showDeliveryItems(
    items: List<out Any>,
    noFurtherSubstitution: Boolean,
    canReorder: Boolean,
    isPickerOpen: Boolean
  )
}
