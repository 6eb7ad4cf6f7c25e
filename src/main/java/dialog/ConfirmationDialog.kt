/*
 * Shows a confirmation dialog that back press or outside taps can't cancel, set up through the
 * argument bundle that newInstance builds. onCreate reads the arguments and builds a
 * ConfirmationPresenter once. onResume attaches the dialog as the presenter's view and onPause
 * detaches it. The buttons forward clicks to the presenter, which calls back through
 * ConfirmationView to dismiss, finish the activity's affinity, open the URL or notify the Listener
 * given to setListener.
 */
package dialog

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.raltarel.android.R
import timber.log.Timber

class ConfirmationDialog : DialogFragment(), ConfirmationView
{
	private var title: String? = null
	private var message: String? = null
	private var url: String? = null
	private var mandatory = false
	private var finishActivity = false
	private var listener: Listener? = null
	private var presenter: ConfirmationPresenter? = null

	private fun readArguments()
	{
		this.title = this.arguments?.getString(ARG_TITLE)?.takeIf { it.isNotEmpty() }
			?: this.context?.getString(R.string.Generic_Error_GenericError_Title_COPY)
		this.message = this.arguments?.getString(ARG_MESSAGE)?.takeIf { it.isNotEmpty() }
			?: this.context?.getString(R.string.Generic_Dialog_UpdateAvailableDialog_DownloadButton_COPY)
		this.url = this.arguments?.getString(ARG_URL)?.takeIf { it.isNotEmpty() } ?: "market://details?id=" + this.context?.packageName
		mandatory = arguments?.getBoolean(ARG_MANDATORY) ?: false
		finishActivity = arguments?.getBoolean(ARG_FINISH_ACTIVITY, false) ?: false
	}

	override fun openUrl()
	{
		try
		{
			startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
		}
		catch (exception: ActivityNotFoundException)
		{
			Timber.e(exception, "Unable to resolve url: $url")
		}
	}

	override fun dismissFromView()
	{
		dismiss()
	}

	override fun notifyListener()
	{
		listener?.onConfirmed()
	}

	override fun canBeDismissed(): Boolean
	{
		return !mandatory
	}

	override fun onCreateDialog(savedInstanceState: Bundle?) = super.onCreateDialog(savedInstanceState).apply {
		window?.attributes?.windowAnimations = R.style.BasePicnicDialog
	}

	override fun closeApp()
	{
		activity?.finishAffinity()
	}

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		isCancelable = false
		setStyle(STYLE_NO_TITLE, theme)
		readArguments()
		// The presenter is built once per fragment instance, after readArguments, so it receives
		// the flags read from the bundle.
		if(presenter == null)
		{
			presenter = ConfirmationPresenter(mandatory, finishActivity)
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.dialog_confirmation, container, false)

	// The listener is not kept in the bundle, so a recreated dialog has none until setListener is
	// called again.
	override fun onDestroy()
	{
		listener = null
		super.onDestroy()
	}

	override fun onDestroyView()
	{
		super.onDestroyView()
	}

	override fun onPause()
	{
		super.onPause()
		presenter?.detach()
	}

	override fun onResume()
	{
		super.onResume()
		presenter?.attachView(this)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?)
	{
		super.onViewCreated(view, savedInstanceState)
		requireView().findViewById<TextView>(R.id.dialog_title).text = this.title
		requireView().findViewById<TextView>(R.id.dialog_message).text = this.message
		// A mandatory dialog labels the negation button with the cancel text, otherwise with the
		// dismiss text.
		requireView().findViewById<Button>(R.id.dialog_negation_button).text = getString(if (mandatory)
		{
			R.string.Basket_EditBasket_BasketIssueDialog_CancelButton_COPY
		}
		else
		{
			R.string.Generic_Dialog_UpdateAvailableDialog_DismissButton_COPY
		})
		// The negation button runs onConfirmClicked, which closes the app only for a mandatory or
		// finishActivity dialog and then notifies the listener. The positive button runs
		// onDismissClicked, which closes the app and then opens the url.
		requireView().findViewById<Button>(R.id.dialog_negation_button).setOnClickListener { presenter?.onConfirmClicked() }
		requireView().findViewById<Button>(R.id.dialog_positive_button).setOnClickListener { presenter?.onDismissClicked() }
	}

	fun setListener(listener: Listener?)
	{
		this.listener = listener
	}

	interface Listener
	{
		fun onConfirmed()
	}

	companion object
	{
		private const val ARG_TITLE = "ARG_TITLE"
		private const val ARG_MESSAGE = "ARG_MESSAGE"
		private const val ARG_URL = "ARG_URL"
		private const val ARG_MANDATORY = "ARG_MANDATORY"
		private const val ARG_FINISH_ACTIVITY = "ARG_FINISH_ACTIVITY"

		// Every value goes into the argument bundle so it survives fragment recreation; a null or
		// empty title, message or url takes the defaults in readArguments.
		fun newInstance(title: String?, message: String?, url: String?, mandatory: Boolean, finishActivity: Boolean): ConfirmationDialog = ConfirmationDialog()
				.apply {
					arguments = Bundle().apply {
						putString(ARG_TITLE, title)
						putString(ARG_MESSAGE, message)
						putString(ARG_URL, url)
						putBoolean(ARG_MANDATORY, mandatory)
						putBoolean(ARG_FINISH_ACTIVITY, finishActivity)
					}
				}
	}
}
