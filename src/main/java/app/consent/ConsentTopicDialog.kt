/*
 * Shows a non-cancelable consent dialog driven by CardDialogConsentViewModel. onCreate injects
 * dependencies, obtains the view model and passes it the topic id and optional selected dialog id
 * from the arguments; onViewCreated observes the view model's streams for the view's lifetime.
 * Plain content is wrapped in a fallback title, paragraph and reject/accept row, and component
 * lists are rendered directly, both through MarkdownViewRenderer into dialog_container with
 * actions routed back to the view model. Declaration results toggle the container while loading
 * and dismiss on success; next-dialog and URL events dismiss before showing a new dialog or
 * opening a deeplink.
 */
package app.consent

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import app.deeplink.DeeplinkHandler
import app.instance.InstanceHolder
import app.scheduling.MarkdownViewRenderer
import com.raltarel.android.R
import com.raltarel.android.model.ButtonComponent
import com.raltarel.android.model.ButtonRowComponent
import com.raltarel.android.model.Component
import com.raltarel.android.model.ConsentRequest
import com.raltarel.android.model.DecisionAction
import com.raltarel.android.model.ParagraphComponent
import com.raltarel.android.model.PicnicColor
import com.raltarel.android.model.TitleComponent
import extensions.forEachView
import extensions.showToast
import javax.inject.Inject
import kotlinx.android.synthetic.main.dialog_consent_topic.dialog_container
import viewmodel.LiveDataResult
import viewmodel.ResultStatus
import viewmodel.ViewModelFactory

/**
 * Argument keys; the topic id is always stored, the selected dialog id only when it is non-null.
 */
private const val CONSENT_TOPIC_TEXT_ID = "CONSENT_TOPIC_TEXT_ID"
private const val SELECTED_DIALOG_ID = "SELECTED_DIALOG_ID"

class ConsentTopicDialog : DialogFragment() {

  companion object {

    /**
     * Arguments go into a Bundle because fragment arguments are restored when the framework
     * recreates the fragment, while constructor parameters would be lost.
     */
    fun newInstance(consent: ConsentRequest, selectedDialogId: String? = null): ConsentTopicDialog {
      val args = Bundle().apply {
        putString(CONSENT_TOPIC_TEXT_ID, consent.textId)
        if (selectedDialogId != null) {
          putString(SELECTED_DIALOG_ID, selectedDialogId)
        }
      }
      return ConsentTopicDialog().apply {
        arguments = args
      }
    }
  }

  @Inject
  lateinit var viewModelFactory: ViewModelFactory
  @Inject
  lateinit var deeplinkHandler: DeeplinkHandler

  private lateinit var viewModel: CardDialogConsentViewModel

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return super.onCreateDialog(savedInstanceState).apply {
      window?.attributes?.windowAnimations = R.style.BasePicnicDialog
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Injection has to run before the view model lookup below, which reads the lateinit
    // viewModelFactory and would throw if it were still unset.
    InstanceHolder.getInstance().injectConsentTopicDialog(this)

    viewModel = ViewModelProviders.of(this, viewModelFactory).get(
        CardDialogConsentViewModel::class.java
    )

    // Without a topic id, selectDialog is never called on the view model.
    val topicKey = arguments?.getString(CONSENT_TOPIC_TEXT_ID)
    topicKey?.let {
      val selectedDialogId = arguments?.getString(SELECTED_DIALOG_ID)
      viewModel.selectDialog(it, selectedDialogId)
    }

    // The user cannot back out, so closing depends on the dismiss() calls made in response to view
    // model events.
    isCancelable = false
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ConsentTopicDialogStyle)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.dialog_consent_topic, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onResume() {
    super.onResume()
    // Tracks a screen view on every resume, not only when the dialog is first shown.
    viewModel.trackScreenView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so a
    // recreated view does not stack duplicate observers.
    viewModel.plainContent.observe(viewLifecycleOwner) { content ->
      addContentParagraph(content)
    }
    viewModel.components.observe(viewLifecycleOwner) { components ->
      addComponents(components)
    }

    observeViewModel()
  }

  private fun observeViewModel() {
    viewModel.declarationResults.observe(viewLifecycleOwner) {
      handleLoadState(it)
    }
    viewModel.nextDialogEvents.observe(viewLifecycleOwner) {
      showConsentTopic(it)
    }
    viewModel.urlEvents.observe(viewLifecycleOwner) {
      openDeepLink(it)
    }
  }

  /**
   * LOADING disables the views in the container so no second decision can be sent while one is
   * pending; ERROR re-enables them so the user can retry.
   */
  private fun handleLoadState(result: LiveDataResult<Boolean>) {
    when (result.status) {
      ResultStatus.LOADING -> setContainerEnabled(false)
      ResultStatus.ERROR -> {
        setContainerEnabled(true)
        val retryMessage = getString(R.string.Generic_Error_ConsentError_Title_COPY)
        showToast(retryMessage)
      }
      ResultStatus.SUCCESS -> dismiss()
    }
  }

  private fun showConsentTopic(nextDialog: Pair<ConsentRequest, String?>) {
    val consentRequest = nextDialog.first
    val selectedDialogId = nextDialog.second
    dismiss()
    // If no activity is attached, the early return skips showing the next dialog even though this
    // one has already been dismissed.
    newInstance(consentRequest, selectedDialogId).show(activity?.supportFragmentManager ?: return, "ConsentTopicDialog")
  }

  private fun openDeepLink(urlString: String) {
    // Dismisses first; if the context is already gone, the dialog closes without opening the URL.
    dismiss()
    context?.let {
      deeplinkHandler.handleDeeplink(it, urlString)
    }
  }

  private fun addContentParagraph(content: String) {
    // addView appends, so each emission adds another layout below any earlier ones instead of
    // replacing them.
    context?.let { safeContext ->
      val container = dialog_container
      container.addView(createActionsLayout(safeContext, createFallbackComponents(content)))
    }
  }

  private fun addComponents(components: List<Component>) {
    context?.let { safeContext ->
      val container = dialog_container
      container.addView(createActionsLayout(safeContext, components))
    }
  }

  /**
   * A reject button sends DecisionAction(false) and an accept button sends DecisionAction(true),
   * placed side by side under the title and the text.
   */
  private fun createFallbackComponents(content: String): List<Component> {
    val buttons: ArrayList<ButtonComponent> = arrayListOf(
        ButtonComponent(getString(R.string.Generic_Dialog_ConsentRequestFallbackDialog_RejectButton_COPY), PicnicColor.GREY3, DecisionAction(false)),
        ButtonComponent(getString(R.string.Generic_Dialog_ConsentRequestFallbackDialog_AcceptButton_COPY), PicnicColor.RED1, DecisionAction(true)))

    return listOf(
        TitleComponent(getString(R.string.Generic_Dialog_ConsentRequestFallbackDialog_Title_COPY), PicnicColor.GREY5),
        ParagraphComponent(content, PicnicColor.GREY5),
        ButtonRowComponent(buttons)
    )
  }

  private fun setContainerEnabled(enabled: Boolean) {
    dialog_container.forEachView { isEnabled = enabled }
  }

  /**
   * Every action from the rendered components is forwarded to viewModel.handleAction.
   */
  private fun createActionsLayout(context: Context, components: List<Component>): LinearLayout {
    val renderer = MarkdownViewRenderer(context) { action ->
      viewModel.handleAction(action)
    }
    val layout = renderer.renderComponents(components)

    // The cast requires the rendered layout to already carry non-null LinearLayout.LayoutParams;
    // spacing_4 is applied to the left, top and right, with no bottom margin.
    with(context.resources) {
      val layoutSpacing = getDimensionPixelSize(R.dimen.spacing_4)
      (layout.layoutParams as LinearLayout.LayoutParams).apply {
        setMargins(layoutSpacing, layoutSpacing, layoutSpacing, 0)
      }
    }
    return layout
  }
}
