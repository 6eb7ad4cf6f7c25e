/*
 * Lets the user edit a first and last name, with the fragment acting as the EditNameView that an
 * EditNamePresenter drives. The presenter is attached in onResume, then load and refresh are
 * called in that order, and it is detached in onPause, so its calls reach the view only between
 * those points. The save button reads both text fields and hands them to presenter.save. The
 * presenter talks back through the error, progress, loading, enable and disable, field-setting and
 * close methods. App bar offset changes go to an AppBarTitleHeader that drives the header and fake
 * title views.
 */
package com.raltarel.android.ui.feature.profile.name

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.textfield.TextInputLayout
import com.raltarel.android.R
import app.resources.ToolbarListener
import app.instance.InstanceHolder
import profile.editor.PresenterBase
import app.activity.AppBarTitleHeader
import com.raltarel.android.ui.fragment.BaseNavigationFragment

class EditNameFragment : BaseNavigationFragment<PresenterBase>(), EditNameView {
    /**
     * The return type is nullable, so callers must handle a missing host.
     */
    override fun currentModule(): PresenterBase? =
        navigationManager.getHost()
    /**
     * Built on first access, which is in onResume, so it is created after the inject call in
     * onCreate.
     */
    private val presenter: EditNamePresenter by lazy { EditNamePresenter(InstanceHolder.getInstance().provideLocalStore(), InstanceHolder.getInstance().provideCartProvider()) }
    /**
     * Set in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var toolbarListener: ToolbarListener

    override fun getLayoutResId(): Int {
        return R.layout.fragment_edit_name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbarText = getString(R.string.Profile_Name_Header_Title_COPY)
        val headerTitle = requireView().findViewById<TextView>(R.id.header_title)
        val fakeTitle = requireView().findViewById<TextView>(R.id.fake_title)

        // The same listener is kept in a field and registered on the app bar, so scrolling the bar
        // updates the header and fake title texts.
        toolbarListener = AppBarTitleHeader(toolbarText, headerTitle, fakeTitle)
        val appBarLayout = requireView().findViewById<AppBarLayout>(R.id.app_bar)
        appBarLayout.addOnOffsetChangedListener(toolbarListener)

        val btnSave = requireView().findViewById<FrameLayout>(R.id.btn_save)
        btnSave.setOnClickListener { saveName() }
    }

    override fun onResume() {
        super.onResume()
        // Attaching comes before load and refresh so that any view callbacks those calls make can
        // reach this fragment.
        presenter.attach(this)
        presenter.load()
        presenter.refresh()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with attach in onResume, leaving the presenter with no view while the fragment is
        // paused.
        presenter.detach()
    }

    override fun showFirstNameError() {
        val inputFirstName = requireView().findViewById<TextInputLayout>(R.id.input_first_name)
        val helperEmpty = getString(R.string.Generic_InputField_FirstNameInputField_HelperEmpty_COPY)
        // Nothing in this class clears the error, so it stays shown until something else resets
        // it.
        inputFirstName.error = helperEmpty
    }

    override fun showLastNameError() {
        val inputLastName = requireView().findViewById<TextInputLayout>(R.id.input_last_name)
        val helperEmpty = getString(R.string.Generic_InputField_LastNameInputField_HelperEmpty_COPY)
        inputLastName.error = helperEmpty
    }

    override fun showProgress() {
        val nameProgressbar = requireView().findViewById<ProgressBar>(R.id.name_progressbar)
        nameProgressbar.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        val nameProgressbar = requireView().findViewById<ProgressBar>(R.id.name_progressbar)
        // INVISIBLE keeps the bar's space in the layout, unlike GONE.
        nameProgressbar.visibility = View.INVISIBLE
    }

    override fun showGenericLoading() {
        val nameGenericLoading = requireView().findViewById<View>(R.id.name_generic_loading)
        nameGenericLoading.visibility = View.VISIBLE
    }

    override fun hideGenericLoading() {
        val nameGenericLoading = requireView().findViewById<View>(R.id.name_generic_loading)
        nameGenericLoading.visibility = View.INVISIBLE
    }

    /**
     * Both fields and the save button are switched together, and enableInputs reverses exactly
     * these three.
     */
    override fun disableInputs() {
        val inputFirstName = requireView().findViewById<TextInputLayout>(R.id.input_first_name)
        inputFirstName.isEnabled = false

        val inputLastName = requireView().findViewById<TextInputLayout>(R.id.input_last_name)
        inputLastName.isEnabled = false

        val btnSave = requireView().findViewById<FrameLayout>(R.id.btn_save)
        btnSave.isEnabled = false
    }

    override fun enableInputs() {
        val inputFirstName = requireView().findViewById<TextInputLayout>(R.id.input_first_name)
        inputFirstName.isEnabled = true

        val inputLastName = requireView().findViewById<TextInputLayout>(R.id.input_last_name)
        inputLastName.isEnabled = true

        val btnSave = requireView().findViewById<FrameLayout>(R.id.btn_save)
        btnSave.isEnabled = true
    }

    override fun close() {
        // If the fragment is no longer attached, activity is null and nothing happens.
        activity?.onBackPressed()
    }

    override fun setFirstName(firstName: String?) {
        // A null name leaves the field unchanged, while an empty string clears it.
        firstName?.let {
            val inputFirstName = requireView().findViewById<TextInputLayout>(R.id.input_first_name)
            inputFirstName.editText?.setText(it)
        }
    }

    override fun setLastName(lastName: String?) {
        lastName?.let {
            val inputLastName = requireView().findViewById<TextInputLayout>(R.id.input_last_name)
            inputLastName.editText?.setText(it)
        }
    }

    fun saveName() {
        val inputFirstName = requireView().findViewById<TextInputLayout>(R.id.input_first_name)
        val inputLastName = requireView().findViewById<TextInputLayout>(R.id.input_last_name)
        // The raw text goes straight to the presenter without trimming, so any checks are left to
        // presenter.save.
        presenter.save(inputFirstName.editText?.text.toString(), inputLastName.editText?.text.toString())
    }
}
