/*
 * Lets the user change their email address. The fragment builds its view model lazily and hands it
 * the local store, Android's email address pattern and a scheduler provider. It attaches itself as
 * the view in onResume and detaches in onPause. The view model then drives the screen through the
 * EditEmailView callbacks: progress and loading indicators, input locking, validation errors and
 * dialogs. Dialog button clicks and dismissals come back through BaseDialog.IOnDialogClickListener
 * and are told apart by fragment tag.
 */
package com.raltarel.android.ui.feature.profile.email

import android.os.Bundle
import android.view.View
import com.google.android.material.appbar.AppBarLayout
import com.raltarel.android.R
import android.util.Patterns
import app.resources.ToolbarListener
import app.instance.InstanceHolder
import profile.editor.PresenterBase
import app.dialog.BaseDialog
import com.raltarel.android.ui.dialog.forminput.InputFormDialog
import com.raltarel.android.ui.dialog.messagedialog.MessageDialog
import app.activity.AppBarTitleHeader
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import kotlinx.android.synthetic.main.fragment_edit_email.*

internal class EditEmailFragment : BaseNavigationFragment<PresenterBase>(), BaseDialog.IOnDialogClickListener,
    EditEmailView {

    // A singleton function object, so it can be passed straight to lazy; each call builds a new
    // view model from the shared InstanceHolder services.
    private object ViewModelInitializer : () -> EditEmailViewModel {
        override fun invoke(): EditEmailViewModel {
            val userService = InstanceHolder.getInstance().provideLocalStore()
            val validationService = Patterns.EMAIL_ADDRESS
            val networkExecutor = InstanceHolder.getInstance().provideSchedulerProvider()
            return EditEmailViewModel(userService, validationService, networkExecutor)
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_edit_email

    override fun currentModule(): PresenterBase? = navigationManager.getHost()

    lateinit var toolbarListener: ToolbarListener

    // Built on first access, which is the first onResume, and then reused for every later resume
    // of this fragment instance.
    private val viewModel: EditEmailViewModel by lazy(ViewModelInitializer)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before any view callback, so injected members are ready by onViewCreated.
        InstanceHolder.getInstance().inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = getString(R.string.Profile_Email_Header_Title_COPY)
        toolbarListener = AppBarTitleHeader(title, header_title, fake_title)
        // The header is registered for app bar offset changes, so it is told each time the bar
        // scrolls.
        app_bar_layout.addOnOffsetChangedListener(toolbarListener as AppBarLayout.OnOffsetChangedListener)
        btn_save.setOnClickListener {
            onSaveClicked()
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.attachView(this)
        viewModel.start()
        // start and refresh run on every resume, after attachView, so the view model has a view to
        // call back into.
        viewModel.refresh()
    }

    override fun onPause() {
        super.onPause()
        // Detaching on pause stops callbacks from touching views while the fragment is not in
        // front.
        viewModel.detachView()
    }

    override fun setEmailText(email: String?) {
        input_email.getEditText()?.setText(email)
    }

    fun onSaveClicked() {
        // Sends the raw field text to the view model, which checks it and decides whether to show
        // an error or ask for the password.
        viewModel.saveEmail(input_email.getEditText()?.getText().toString())
    }

    override fun showProgress() {
        email_progressbar.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        // INVISIBLE rather than GONE keeps the layout space, so the form does not shift when
        // progress toggles.
        email_progressbar.visibility = View.INVISIBLE
    }

    override fun showLoading() {
        email_generic_loading.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        email_generic_loading.visibility = View.INVISIBLE
    }

    override fun disableInput() {
        input_email.setEnabled(false)
        btn_save.isEnabled = false
    }

    override fun enableInput() {
        input_email.setEnabled(true)
        btn_save.isEnabled = true
    }

    override fun showSuccessDialog() {
        val dialog = MessageDialog.newInstance(
            getString(R.string.Profile_Email_SuccessDialog_Title_COPY),
            getString(R.string.Profile_Email_SuccessDialog_Body_COPY),
            getString(R.string.Basket_SlotSelector_ChooseDifferentSlotDialog_DoneButton_COPY)
        )
        // This literal matches TAG_SUCCESS_DIALOG, which is how onDialogButtonClicked recognises
        // this dialog and leaves the screen.
        dialog.show(getChildFragmentManager(), "tag_contact_info_updated_success")
    }

    override fun onDialogButtonClicked(dialog: BaseDialog, button: View) {
        if (TAG_SUCCESS_DIALOG == dialog.tag) {
            getActivity()?.onBackPressed()
        } else if (TAG_CONFIRM_PASSWORD_DIALOG == dialog.tag) {
            // A button press on the password dialog goes through the same path as dismissing it,
            // so both end in onPasswordConfirmed.
            onDismissed(dialog)
        }
    }

    override fun onDismissed(dialog: BaseDialog) {
        if (TAG_CONFIRM_PASSWORD_DIALOG == dialog?.tag) {
            viewModel.onPasswordConfirmed()
        }
    }

    override fun showInvalidEmailError() {
        input_email.error =
                getString(R.string.Generic_Error_InvalidEmailError_Title_COPY)
    }

    override fun showConfirmPasswordDialog(email: String) {
        val dialog = InputFormDialog.newInstance(email)
        dialog.show(getChildFragmentManager(), TAG_CONFIRM_PASSWORD_DIALOG)
    }

    override fun dismissConfirmPasswordDialog() {
        // The safe cast yields null if no dialog with this tag is showing, and then nothing is
        // dismissed.
        val dialog = getChildFragmentManager().findFragmentByTag(TAG_CONFIRM_PASSWORD_DIALOG) as? BaseDialog
        dialog?.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val TAG_SUCCESS_DIALOG: String = "tag_contact_info_updated_success"
        private const val TAG_CONFIRM_PASSWORD_DIALOG: String = "tag_confirm_password"
    }
}
