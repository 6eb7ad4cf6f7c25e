/*
 * Shows a consent dialog that the user cannot cancel, with content supplied by
 * ConsentTopicViewModel. The content is either server-provided UI components or, when only a
 * description text arrives, a locally built title, paragraph and reject/accept button row. Every
 * button action is forwarded to the view model. Its apiCall state locks the content while loading,
 * dismisses on success and unlocks with an error dialog on failure. Navigation events either
 * replace this dialog with a new instance for another consent request or pass a deeplink to
 * DeepLinkHandler.
 */
package com.raltarel.android.ui.feature.consents

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import com.raltarel.android.R
import com.raltarel.android.arch.ResourceStatus
import com.raltarel.android.arch.ViewModelFactory
import com.raltarel.android.configuration.AppConfiguration
import com.raltarel.android.deeplink.DeepLinkHandler
import com.raltarel.android.model.ButtonComponent
import com.raltarel.android.model.ButtonRowComponent
import com.raltarel.android.model.ConsentRequest
import com.raltarel.android.model.DecisionAction
import com.raltarel.android.model.ParagraphComponent
import com.raltarel.android.model.PicnicColor
import com.raltarel.android.model.TitleComponent
import com.raltarel.android.model.UiComponent
import com.raltarel.android.ui.util.ComponentLayoutBuilder
import com.raltarel.android.util.ErrorDialogs
import com.raltarel.android.util.ViewUtil
import javax.inject.Inject
import kotlinx.android.synthetic.main.dialog_consent_topic.*

class ConsentTopicDialog : DialogFragment() {

  @Inject
  lateinit var viewModelFactory: ViewModelFactory

  @Inject
  lateinit var deeplinkHandler: DeepLinkHandler

  private lateinit var viewModel: ConsentTopicViewModel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Injection must run before the factory is used on the next statement, because the lateinit
    // field would otherwise throw.
    AppConfiguration.AppComponent.instance.inject(this)

    viewModel = ViewModelProviders.of(this, viewModelFactory).get(ConsentTopicViewModel::class.java)

    // The view model is initialized only when newInstance stored a text id. The selected dialog id
    // may be null.
    arguments?.getString(ARGUMENT_CONSENT_TOPIC_TEXT_ID)?.let {
      viewModel.init(it, arguments?.getString(ARGUMENT_SELECTED_DIALOG_ID))
    }

    // With cancelling off, back presses and outside taps do nothing, so the dialog closes only
    // through the observers below.
    isCancelable = false

    setStyle(STYLE_NO_TITLE, R.style.ConsentTopicDialogStyle)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? = inflater.inflate(R.layout.dialog_consent_topic, container, false)

  override fun onCreateDialog(savedInstanceState: Bundle?) = super.onCreateDialog(savedInstanceState).apply {
    window?.attributes?.windowAnimations = R.style.BasePicnicDialog
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Each emission appends another layout to dialog_container rather than replacing one.
    // Emissions arriving while no context is attached are dropped.
    viewModel.text.observe(viewLifecycleOwner) { textComponentText ->
      context?.also { context ->
        dialog_container.addView(buildLayout(context, buildComponents(textComponentText)))
      }
    }

    viewModel.uiComponents.observe(viewLifecycleOwner) { components ->
      context?.also { context ->
        dialog_container.addView(buildLayout(context, components))
      }
    }

    observeViewModel()
  }

  override fun onResume() {
    super.onResume()

    // This runs on every resume, not only on first display, so returning to this screen from
    // elsewhere also triggers it.
    viewModel.checkOngoingProcess()
  }

  private fun observeViewModel() {
    viewModel.apiCall.observe(viewLifecycleOwner) {
      when (it.status) {
        // Disabling every descendant during loading stops a second decision from being sent while
        // a call is pending.
        ResourceStatus.LOADING -> setContainerEnabled(false)

        ResourceStatus.SUCCESS -> dismiss()

        ResourceStatus.ERROR -> {
          setContainerEnabled(true)

          val errorMessage = getString(R.string.Generic_Error_ConsentError_Title_COPY)

          ErrorDialogs.showErrorDialog(this, errorMessage)
        }

        else -> Unit
      }
    }

    // This dialog is dismissed before the replacement is shown under DIALOG_TAG. If activity is
    // null, nothing replaces it.
    viewModel.navigateWithConsent.observe(viewLifecycleOwner) { (request, selectedDialogId) ->
      dismiss()
      val dialog = newInstance(request, selectedDialogId)
      activity?.supportFragmentManager?.let { dialog.show(it, DIALOG_TAG) }
    }

    viewModel.navigateWithDeeplink.observe(viewLifecycleOwner) { deeplink ->
      dismiss()

      context?.also { context -> deeplinkHandler.navigateWithDeeplink(context, deeplink) }
    }
  }

  private fun buildLayout(context: Context, components: List<UiComponent>): LinearLayout {
    // The cast assumes the builder gives the root LinearLayout.LayoutParams. Margins are spacing_4
    // on the left, top and right, and zero at the bottom.
    return ComponentLayoutBuilder(context) { viewModel.onActionSelected(it) }.build(components)
      .apply {
        val margin = context.resources.getDimensionPixelSize(R.dimen.spacing_4)

        (layoutParams as LinearLayout.LayoutParams).setMargins(margin, margin, margin, 0)
      }
  }

  // This is the fallback content. Reject is grey and carries consentAllowed = false, and accept is
  // red with true. Both go through onActionSelected like server-provided actions.
  private fun buildComponents(description: String): List<UiComponent> =
    listOf(
      TitleComponent(
        text = getString(R.string.Generic_Dialog_ConsentRequestFallbackDialog_Title_COPY)
      ),
      ParagraphComponent(
        text = description
      ),
      ButtonRowComponent(
        components = arrayListOf(
          ButtonComponent(
            text = getString(R.string.Generic_Dialog_ConsentRequestFallbackDialog_RejectButton_COPY),
            style = PicnicColor.GREY3,
            action = DecisionAction(consentAllowed = false)
          ),
          ButtonComponent(
            text = getString(R.string.Generic_Dialog_ConsentRequestFallbackDialog_AcceptButton_COPY),
            style = PicnicColor.RED1,
            action = DecisionAction(consentAllowed = true)
          )
        )
      )
    )

  private fun setContainerEnabled(isEnabled: Boolean) {
    // Only the enabled flag changes here. The views stay visible while disabled.
    ViewUtil.forEachDescendant(dialog_container) {
      it.isEnabled = isEnabled
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  companion object {
    private const val ARGUMENT_CONSENT_TOPIC_TEXT_ID = "CONSENT_TOPIC_TEXT_ID"
    private const val ARGUMENT_SELECTED_DIALOG_ID = "SELECTED_DIALOG_ID"
    private const val DIALOG_TAG = "ConsentTopicDialog"

    /**
     * Only the request's textId is stored. The selected id is written only when non-null, so
     * onCreate reads null for it otherwise.
     */
    fun newInstance(
      consent: ConsentRequest,
      selectedDialogId: String? = null
    ) = ConsentTopicDialog().apply {
      arguments = Bundle().apply {
        putString(ARGUMENT_CONSENT_TOPIC_TEXT_ID, consent.textId)
        selectedDialogId?.also { putString(ARGUMENT_SELECTED_DIALOG_ID, it) }
      }
    }
  }
}
