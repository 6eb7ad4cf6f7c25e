/*
 * Maps the dialog's two button actions onto ConfirmationView calls, using the mandatory and
 * finishActivity flags; each call is skipped when no view is attached.
 */
package dialog

import app.presenter.WeakViewPresenter

class ConfirmationPresenter(private val mandatory: Boolean, private val finishActivity: Boolean) : WeakViewPresenter<ConfirmationView>()
{
	fun onConfirmClicked()
	{
		if (view?.canBeDismissed() == true)
		{
			view?.dismissFromView()
		}
		if (mandatory || finishActivity)
		{
			view?.closeApp()
		}
		view?.notifyListener()
	}

	fun onDismissClicked()
	{
		if (view?.canBeDismissed() == true)
		{
			view?.dismissFromView()
		}
		view?.closeApp()
		view?.openUrl()
	}

}
