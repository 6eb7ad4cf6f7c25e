/*
 * Hosts the user-defined bundle editor: a details screen and, on request, an ingredient search
 * screen, swapped into one child container with back-stack entries. It owns the
 * UserDefinedBundleViewModel, seeds it from the fragment arguments on first creation and reacts to
 * its LiveData. Search requests push the search screen, and close events pop back to details.
 * Button states enable, disable or close, and content changes go to the listener given to
 * newInstance. While search is shown, the close button acts as a back chevron, and closing a
 * content fragment that is not closeable asks for confirmation first.
 */
package com.raltarel.android.ui.feature.userdefinedbundles

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.raltarel.android.R
import app.instance.InstanceHolder
import com.raltarel.android.extensions.FragmentTransactions
import com.raltarel.android.model.UserDefinedBundleDetails
import viewmodel.ViewModelFactory
import com.raltarel.android.ui.module.ModuleContentFragment
import com.raltarel.android.ui.common.listeners.BundleCompilerListener
import app.dialog.BaseDialog
import app.dialog.ConfirmationDialog
import com.raltarel.android.ui.feature.userdefinedbundles.UserDefinedBundleViewModel.ButtonState
import com.raltarel.android.ui.fragment.BaseFragment
import com.raltarel.android.ui.fragment.modulecontainer.ModuleContainerFragment
import javax.inject.Inject

class UserDefinedBundleCompilerFragment : ModuleContainerFragment(), BaseDialog.IOnDialogClickListener {
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private lateinit var viewModel: UserDefinedBundleViewModel
    private var contentListener: BundleCompilerListener? = null

    /**
     * The dialog is lazy, so its strings are read only when it is first shown, while the fragment
     * is attached.
     */
    private val deleteDialog by lazy {
        ConfirmationDialog.Factory.newInstance(
            getString(R.string.UserDefinedBundle_EditBundle_DeleteBundleDialog_Title_COPY),
            getString(R.string.UserDefinedBundle_EditBundle_DeleteBundleDialog_Body_COPY),
            getString(R.string.UserDefinedBundle_EditBundle_DeleteBundleDialog_ConfirmButton_COPY),
            getString(R.string.UserDefinedBundle_EditBundle_DeleteBundleDialog_CancelButton_COPY),
            null,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection comes before the view model lookup, which needs viewModelFactory.
        InstanceHolder.getInstance().inject(this)

        viewModel = ViewModelProviders.of(this, viewModelFactory)[UserDefinedBundleViewModel::class.java]
        // On recreation the retained view model already holds its details, so the arguments are
        // applied only once.
        if (savedInstanceState == null) {
            viewModel.setDetails(
                arguments?.getParcelable(EXTRA_USER_DEFINED_BUNDLE),
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An empty container means a first start, and the details screen becomes the first
        // back-stack entry. More than one entry means search was showing when the view was
        // recreated, so the button is put back into its chevron state.
        if (childFragmentManager.findFragmentById(R.id.module_container_content) == null) {
            replaceContentFragment(UserDefinedBundleDetailFragment(), BUNDLE_DETAILS_TAG)
        } else if (childFragmentManager.backStackEntryCount > 1) {
            fadeOutBackground()
        }

        // Each request pushes the search screen above details, as the second back-stack entry.
        viewModel.searchRequests().observe(viewLifecycleOwner, Observer {
            replaceContentFragment(SearchIngredientFragment(), SEARCH_INGREDIENTS_TAG)
            fadeOutBackground()
        })
        viewModel.closeEvents().observe(viewLifecycleOwner, Observer {
            animateButtonHide()
        })
        viewModel.buttonStates().observe(viewLifecycleOwner, Observer { buttonState ->
            buttonState?.let {
                when (it) {
                    ButtonState.ENABLED -> {
                        requireView().findViewById<ImageButton>(R.id.btn_close).isEnabled = true
                    }
                    ButtonState.DISABLED -> {
                        requireView().findViewById<ImageButton>(R.id.btn_close).isEnabled = false
                    }
                    // Calling super.close here closes without the confirmation that this class's
                    // close may show.
                    ButtonState.CLOSED -> super.close()
                    else -> {
                    }
                }
            }
        })
        // contentListener is set only in newInstance, so a fragment recreated by the system has
        // none, and these changes are not reported.
        viewModel.contentChanges().observe(viewLifecycleOwner, Observer {
            contentListener?.onContentChanged()
        })
    }

    override fun onContentReady() {
        // Resets the view model once the container reports its content ready.
        viewModel.reset()
    }

    /**
     * While the fragment is added, back is always consumed. With search showing, it pops to
     * details. On details, it closes only if the close button is clickable, and otherwise does
     * nothing. When not added, it returns false.
     */
    override fun onBackPressed(): Boolean {
        if (isAdded) {
            if (childFragmentManager.backStackEntryCount > 1) {
                animateButtonHide()
            } else if (requireView().findViewById<ImageButton>(R.id.btn_close).isClickable) {
                close()
            }

            return true
        }

        return false
    }

    /**
     * A content fragment that is not closeable makes the user confirm through deleteDialog.
     * super.close is then reached from onDialogButtonClicked.
     */
    override fun close() {
        val contentFragment = FragmentTransactions.findFragment(
            childFragmentManager,
            R.id.module_container_content,
        ) as ModuleContentFragment?
        if (contentFragment != null && !contentFragment.isCloseable) {
            deleteDialog.show(childFragmentManager, ABORT_CONFIRMATION_DIALOG_TAG)
        } else {
            super.close()
        }
    }

    override fun onDialogButtonClicked(dialog: BaseDialog, button: View) {
        // Only the positive button of the dialog shown with this tag closes the container. Any
        // other click is left to the dialog.
        if (dialog.tag == ABORT_CONFIRMATION_DIALOG_TAG) {
            if (button.id == R.id.dialog_positive_button) {
                dialog.dismiss()

                super.close()
            }
        }
    }

    override fun onDismissed(dialog: BaseDialog) {}

    /**
     * The same fades are used for entering, exiting and popping. Each replacement is added to the
     * back stack under its tag, so animateButtonHide can pop back to BUNDLE_DETAILS_TAG.
     */
    private fun replaceContentFragment(fragment: BaseFragment, tag: String) {
        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.fade_in_medium,
                R.anim.fade_out_medium,
                R.anim.fade_in_medium,
                R.anim.fade_out_medium,
            )
            .replace(R.id.module_container_content, fragment)
            .addToBackStack(tag)
            .commit()
    }

    private fun animateButtonHide() {
        // Flag 0 keeps the details entry and pops everything above it. For example, a stack of
        // [details, search] becomes [details].
        childFragmentManager.popBackStack(BUNDLE_DETAILS_TAG, 0)

        // Restores the close icon and makes the button close the container again.
        requireView().findViewById<ImageButton>(R.id.btn_close).setImageResource(R.drawable.close_grey)
        requireView().findViewById<ImageButton>(R.id.btn_close).setOnClickListener { close() }
    }

    private fun fadeOutBackground() {
        // While search is shown, the button steps back to details instead of closing.
        requireView().findViewById<ImageButton>(R.id.btn_close).setOnClickListener { animateButtonHide() }
        requireView().findViewById<ImageButton>(R.id.btn_close).setImageResource(R.drawable.chevron)
        requireView().findViewById<ImageButton>(R.id.btn_close).setColorFilter(
            ResourcesCompat.getColor(resources, R.color.grey_5, context?.theme),
        )
    }

    companion object {
        private const val EXTRA_USER_DEFINED_BUNDLE = "EXTRA_USER_DEFINED_BUNDLE"
        private const val BUNDLE_DETAILS_TAG = "BUNDLE_DETAILS_TAG"
        private const val SEARCH_INGREDIENTS_TAG = "SEARCH_INGREDIENTS_TAG"
        private const val ABORT_CONFIRMATION_DIALOG_TAG = "user_bundle_abort_confirmation_dialog"

        /**
         * The bundle may be null and travels in the arguments. The listener is only held in a
         * field, so it is lost if the system recreates the fragment.
         */
        fun newInstance(bundle: UserDefinedBundleDetails?, listener: BundleCompilerListener?): ModuleContainerFragment {
            val arguments = bundleOf(EXTRA_USER_DEFINED_BUNDLE to bundle)
            val fragment = UserDefinedBundleCompilerFragment()
            fragment.arguments = arguments
            fragment.contentListener = listener
            return fragment
        }
    }
}
