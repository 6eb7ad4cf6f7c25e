/*
 * Hosts PhotoEditFragment for one bad-quality product photo and applies its results to the shared
 * DeliveryFeedbackViewModel. The image path and deletable flag come from arguments built by
 * createArguments and are handed to BadQualityProductPhotoEditionPresenter in onCreate. In onStart
 * the presenter is attached and asked to show the image and actions. The child fragment reports
 * edit, save, delete and error events through the implemented callback interfaces. A save adds the
 * new path to the view model and a delete removes the original one, and each then notifies the
 * navigation host when it is a BadQualityPresenter.
 */
package com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders
import com.raltarel.android.R
import app.instance.InstanceHolder
import com.raltarel.android.extensions.applyColors
import extensions.replaceFragment
import com.raltarel.android.navigation.feedback.BadQualityPresenter
import profile.editor.PresenterBase
import com.raltarel.android.ui.dialog.messagedialog.MessageDialog
import com.raltarel.android.ui.feature.deliveryfeedback.DeliveryFeedbackViewModel
import com.raltarel.android.ui.feature.photo.PhotoEditFragment
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import viewmodel.ViewModelFactory
import javax.inject.Inject

class BadQualityProductPhotoEditionFragment :
    BaseNavigationFragment<PresenterBase>(),
    BadQualityProductPhotoEditionView,
    PhotoEditFragment.PhotoEditCallbacks,
    PhotoEditFragment.PhotoSaveListener {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    private lateinit var viewModel: DeliveryFeedbackViewModel

    private val presenter: BadQualityProductPhotoEditionPresenter by lazy {
        BadQualityProductPhotoEditionPresenter(
            InstanceHolder.getInstance().feedbackPresenterDependency()
        )
    }

    /**
     * The safe cast leaves feedbackPresenter null when the host is not a BadQualityPresenter, and
     * the host notifications below are then skipped.
     */
    override fun currentModule(): PresenterBase? = feedbackPresenter as PresenterBase?

    protected val feedbackPresenter: BadQualityPresenter?
        get() = navigationManager.getHost() as? BadQualityPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().inject(this)

        viewModel = activity?.let {
            ViewModelProviders.of(it, viewModelFactory).get(DeliveryFeedbackViewModel::class.java)
        } ?: throw IllegalStateException(
            "Fragment $this has not been attached yet. Can't access activity's ViewModel."
        )
        // Missing arguments fall back to an empty path and a non-deletable photo; these keys must
        // match the ones in createArguments.
        presenter.setImagePath(arguments?.getString("EXTRA_IMAGE_FILE_PATH") ?: "")
        presenter.setDeletable(arguments?.getBoolean("deletable", false) ?: false)
    }

    override fun getLayoutResId() = R.layout.fragment_bad_quality_product_photo_edition

    override fun statusBarColorOverride() = R.color.gray_5_half_opacity

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        presenter.setProduct(viewModel.getProduct())

        setToolbarTitle(getString(R.string.DeliveryRating_EditPhotoFeedback_Header_Title_COPY))
        // Uses the same half-opacity gray as the status bar override, paired with white.
        toolbar?.let { toolbar ->
            toolbar.applyColors(R.color.gray_5_half_opacity, R.color.white)
        }

        // A new child is created each time the view is built. Callbacks, save listener and prefix
        // are set before it is handed to the fragment manager, so it never runs without them.
        PhotoEditFragment().let { photoEditFragment ->
            photoEditFragment.callbacks = this
            photoEditFragment.saveListener = this
            photoEditFragment.fileNamePrefix = presenter.getFileNamePrefix()
            childFragmentManager.replaceFragment(photoEditFragment, R.id.container)
        }
    }

    override fun onStart() {
        super.onStart()
        presenter.attachView(this)
        presenter.showImage()
        presenter.showActions()
    }

    override fun setImagePath(imagePath: String) {
        // Has no effect while the container does not yet hold the child.
        getPhotoEditFragment()?.savedPath = imagePath
    }

    override fun onPhotoEditStarted() {
        getPhotoEditFragment()?.showDeleteButton()
    }

    override fun onPhotoRotated() {
        getPhotoEditFragment()?.hideDeleteButton()
    }

    override fun onPhotoDeleteRequested() {
        getPhotoEditFragment()?.showCoachmark()
    }

    /**
     * Adds the saved file's path, which can differ from the path this screen was opened with,
     * before notifying the host.
     */
    override fun onPhotoSaved(photoPath: String) {
        presenter.onPhotoSaved()
        viewModel.addImagePath(photoPath)
        feedbackPresenter?.onPhotoEdited()
    }

    override fun onDeleteConfirmed() {
        // Removes the path this screen was opened with, taken from the presenter, rather than any
        // path produced by editing.
        viewModel.removeImagePath(presenter.getImagePath())
        feedbackPresenter?.onPhotoDeleted()
    }

    override fun onEditModeEntered() {
        presenter.onEditModeEntered()
    }

    override fun onPhotoError() = showSaveErrorDialog()

    private fun showSaveErrorDialog() {
        MessageDialog.newInstance(
            getString(R.string.Generic_Dialog_GenericDialog_Title_COPY),
            getString(R.string.Generic_PhotoSelection_CameraError_SavingFailed_COPY)
        ).show(childFragmentManager, "")
    }

    /**
     * Returns null when the container holds no fragment; every caller uses a safe call.
     */
    private fun getPhotoEditFragment() =
        childFragmentManager.findFragmentById(R.id.container) as PhotoEditFragment?

    companion object {
        // deletable defaults to false, matching the fallback in onCreate.
        fun createArguments(imagePath: String, deletable: Boolean = false) = bundleOf(
            "EXTRA_IMAGE_FILE_PATH" to imagePath, "deletable" to deletable
        )
    }
}
