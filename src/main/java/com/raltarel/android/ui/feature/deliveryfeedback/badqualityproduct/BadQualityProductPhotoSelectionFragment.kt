/*
 * Hosts the photo step of bad-quality product feedback by placing a PhotoFragment in
 * R.id.container and routing its callbacks to one of two places. Picked photos and captured
 * bitmaps go to a PhotoPresenter, which is built lazily from the instance holder's feedback
 * dependency. The no-photo action and onImageSelected go to the navigation host, but only when
 * that host is a BadQualityPresenter. The PhotoPresenter is attached to the draft rating in the
 * activity-scoped DeliveryFeedbackViewModel once the view exists, gets this fragment as its view
 * on each resume and is stopped on each pause.
 */
package com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders
import com.raltarel.android.R
import app.instance.InstanceHolder
import com.raltarel.android.util.ActivityLauncher
import extensions.replaceFragment
import com.raltarel.android.extensions.ToolbarStyler
import com.raltarel.android.navigation.feedback.BadQualityPresenter
import profile.editor.PresenterBase
import viewmodel.ViewModelFactory
import com.raltarel.android.ui.feature.deliveryfeedback.DeliveryFeedbackViewModel
import com.raltarel.android.ui.feature.photo.PhotoFragment
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import java.io.File
import javax.inject.Inject

class BadQualityProductPhotoSelectionFragment : BaseNavigationFragment<PresenterBase>(), PhotoSelectionView {
    companion object {

        /**
         * Builds the bundle that onViewCreated reads; if the key is absent, the fragment treats it
         * as true.
         */
        fun createArguments(showNoPhotoAvailableText: Boolean) = bundleOf(
                "show_no_photo_available" to showNoPhotoAvailableText
        )
    }

    @Inject lateinit var viewModelFactory: ViewModelFactory
    /**
     * Created on first access and then reused, so the lifecycle callbacks and PhotoCallback all
     * talk to the same presenter instance.
     */
    private val presenterLazy by lazy {
        PhotoPresenter(
                InstanceHolder.getInstance().feedbackPresenterDependency()
        )
    }
    private lateinit var viewModel: DeliveryFeedbackViewModel

    /**
     * This is null whenever the navigation host is not a BadQualityPresenter, and every call made
     * through screenPresenter then does nothing.
     */
    override fun currentModule(): PresenterBase? = screenPresenter as PresenterBase?

    protected val screenPresenter: BadQualityPresenter?
        get() = navigationManager.getHost() as? BadQualityPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before viewModelFactory is read a few lines below.
        InstanceHolder.getInstance().inject(this)
        val activity = activity
                ?: throw IllegalStateException("Fragment $this has not been attached yet. Can't access activity's ViewModel.")
        // The view model is scoped to the activity rather than the fragment, so every fragment
        // that gets it this way shares one DeliveryFeedbackViewModel and its draft rating.
        viewModel = ViewModelProviders.of(activity, viewModelFactory).get(DeliveryFeedbackViewModel::class.java)
    }

    @ColorRes
    override fun statusBarColorOverride(): Int? = R.color.gray_5_half_opacity

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getPresenterInstance().apply {
            attach(viewModel.getDraftRating())
        }
        val title = getString(R.string.DeliveryRating_PhotoFeedback_Header_Title_COPY)
        setToolbarTitle(title)
        toolbar?.run {
            ToolbarStyler.styleLightBackArrow(this, R.color.gray_5_half_opacity, R.color.white)
        }

        // A missing arguments bundle and a missing key both give true, so the no-photo text is
        // shown by default.
        val showNoPhotoAvailableText = arguments?.getBoolean("show_no_photo_available", true)
                ?: true
        val photoFragment = PhotoFragment().apply {
            setNoPhotoTextVisible(showNoPhotoAvailableText)
            // The callback keeps the child PhotoFragment so it can reach that fragment's context
            // when a bitmap is captured.
            listener = PhotoCallback(this, this@BadQualityProductPhotoSelectionFragment, showNoPhotoAvailableText)
        }
        // Replacing rather than adding keeps a single PhotoFragment in the container when the view
        // is created again.
        childFragmentManager.replaceFragment(
                photoFragment,
                R.id.container)
    }

    override fun onResume() {
        super.onResume()
        getPresenterInstance().apply {
            // The view is set again on every resume, matching the onStop call in onPause.
            setView(this@BadQualityProductPhotoSelectionFragment)
            onStart()
        }
    }

    override fun onPause() {
        super.onPause()
        getPresenterInstance().onStop()
    }

    /**
     * Unlike onPhotoPicked, which goes through PhotoPresenter, this path goes straight to the
     * navigation host.
     */
    override fun onImageSelected(imagePath: String) {
        screenPresenter?.processSelectedPhoto(imagePath)
    }


    private fun capturePhoto() {
        screenPresenter?.capturePhoto()
    }

    @LayoutRes
    override fun getLayoutResId(): Int = R.layout.fragment_bad_quality_product_photo_selection

    private fun getPresenterInstance(): PhotoPresenter = presenterLazy

    class PhotoCallback(
            private val fragment: PhotoFragment,
            private val photoSelectionFragment: BadQualityProductPhotoSelectionFragment,
            private val showNoPhotoAvailableText: Boolean) : PhotoFragment.PhotoListener {


        override fun onNoPhotoClicked() {
            photoSelectionFragment.capturePhoto()
        }

        override fun onPhotoPicked(photoPath: String) {
            photoSelectionFragment.getPresenterInstance().processSelectedPhoto(photoPath)
        }

        override fun onPhotoTaken(bmp: Bitmap?) {
            // A null bitmap is ignored.
            if (null != bmp) {
                // Captured images get a picnic_products subfolder of the storage directory, which
                // is created here if missing and then passed to the presenter together with the
                // bitmap.
                val dir = File(fragment.context?.let { ActivityLauncher.getStorageDirectory(it) }, "picnic_products")
                if (!dir.isDirectory) dir.mkdirs()
                photoSelectionFragment.getPresenterInstance().processCapturedPhoto(dir, bmp)
            }
        }
    }
}
