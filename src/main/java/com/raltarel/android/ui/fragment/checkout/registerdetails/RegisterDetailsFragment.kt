/*
 * A fragment that collects a user's first and last name during registration and hands them to a
 * RegisterDetailsPresenter. The presenter is attached in onStart, then started, then asked to load
 * stored user details, and it is detached again in onStop. While attached, the presenter reaches
 * the UI through the RegisterDetailsView methods here: progress and load-error views, empty-name
 * errors, enabling or disabling input, and pre-filling the fields. Tapping save reads both fields
 * and calls saveDetails. finishWithResult returns the names to the host activity as RESULT_OK
 * extras and closes it.
 */
package com.raltarel.android.ui.fragment.checkout.registerdetails

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.raltarel.android.R
import app.instance.InstanceHolder
import com.raltarel.android.ui.fragment.BaseFragment
import com.raltarel.android.ui.util.FieldTextWatcher
import kotlinx.android.synthetic.main.fragment_register_details.*

/**
 * [Fragment] responsible for handling the view for adding user details during registration.
 */
class RegisterDetailsFragment : BaseFragment(), View.OnClickListener, RegisterDetailsView {

  override fun getLayoutResId() = R.layout.fragment_register_details

  // Built once, on first access, by PresenterFactory, so the same presenter instance serves every
  // onStart/onStop cycle of this fragment.
  val presenter by lazy(PresenterFactory)

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    view?.requestFocus()

    form_first_name.addTextChangedListener(FieldTextWatcher(form_first_name, this))

    form_last_name.addTextChangedListener(FieldTextWatcher(form_last_name, this))

    form_save_button.setOnClickListener(this)
  }

  override fun onStart() {
    super.onStart()
    // Attaching before start and loadUserDetails gives any callback triggered by those calls a
    // view to reach.
    presenter.attachView(this)
    presenter.start()
    presenter.loadUserDetails()
  }

  override fun onStop() {
    super.onStop()
    presenter.detachView()
  }

  override fun showProgress() {
    showLoadingView()
  }

  override fun hideProgress() {
    dismissLoading()
  }

  override fun showLoadError() {
    // The retry action repeats the same loadUserDetails call that onStart makes.
    showErrorView({ presenter.loadUserDetails() })
  }

  override fun hideLoadError() {
    hideErrorView()
  }

  override fun showLastNameEmptyError() {
    setError(form_last_name, getString(R.string.Generic_InputField_LastNameInputField_HelperEmpty_COPY))
  }

  override fun showFirstNameEmptyError() {
    setError(form_first_name, getString(R.string.Generic_InputField_FirstNameInputField_HelperEmpty_COPY))
  }

  // Sends the raw field text, which may be empty, with no trimming or checking here; the
  // empty-name error methods above are how an empty field gets flagged.
  fun submitDetails() {
    val firstName = form_first_name.text.toString()
    val lastName = form_last_name.text.toString()
    presenter.saveDetails(firstName, lastName)
  }

  override fun disableInput() {
    form_first_name.isEnabled = false
    form_last_name.isEnabled = false
    // The button is made unclickable rather than disabled, so it ignores taps without taking on a
    // disabled state.
    form_save_button.isClickable = false
  }

  override fun enableInput() {
    form_first_name.isEnabled = true
    form_last_name.isEnabled = true
    form_save_button.isClickable = true
  }

  override fun setFirstName(firstName: String) {
    form_first_name.setText(firstName)
  }

  override fun setLastName(lastName: String) {
    form_last_name.setText(lastName)
  }

  // Only the save button is registered with this listener, in onActivityCreated.
  override fun onClick(v: View) {
    when (v.id) {
      R.id.form_save_button -> {
        submitDetails()
      }

      else -> {
        // Do nothing.
      }
    }
  }

  // Either name may be null and is put as a null extra; the host reads the names under these two
  // keys.
  override fun finishWithResult(firstName: String?, lastName: String?) {
    val intent = Intent()
      .putExtra("extra_user_first_name", firstName)
      .putExtra("extra_user_last_name", lastName)
    activity?.setResult(Activity.RESULT_OK, intent)
    activity?.finish()
  }

  /**
   * Factory used to lazily create a [RegisterDetailsPresenter] wrapped in a property delegate.
   */
  private object PresenterFactory : (() -> RegisterDetailsPresenter) {
    /**
     * The local store is fetched from InstanceHolder only when the presenter is first used, which
     * is in onStart.
     */
    override fun invoke() = RegisterDetailsPresenter(InstanceHolder.getInstance().provideLocalStore())
  }
}
