/*
 * Actions ConfirmationPresenter asks of its dialog, plus whether it may be dismissed.
 */
package dialog

interface ConfirmationView
{
	fun openUrl()

	fun dismissFromView()

	fun notifyListener()

	fun canBeDismissed(): Boolean

	fun closeApp()

}
