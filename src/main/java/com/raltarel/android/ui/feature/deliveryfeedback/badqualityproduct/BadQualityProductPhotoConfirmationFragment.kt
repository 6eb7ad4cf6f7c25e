/*
 * Shows the photos collected for a bad-quality product as a horizontal strip that ends in an
 * add-photo tile, and routes taps and confirmation through a presenter. The photo paths live in
 * the activity-scoped DeliveryFeedbackViewModel. Each time its image paths emit, the adapter items
 * are rebuilt and the strip scrolls to the end. Taps go to
 * BadQualityProductPhotoConfirmationPresenter, which is attached in onStart and detached in
 * onStop. The view callbacks forward camera, edit and confirm requests to the navigation host when
 * that host is a BadQualityPresenter.
 */
package com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct

import android.animation.ValueAnimator
import android.content.ContentResolver
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.raltarel.android.R
import app.instance.InstanceHolder
import com.raltarel.android.navigation.feedback.BadQualityPresenter
import profile.editor.PresenterBase
import com.raltarel.android.ui.adapter.MissingProductAdapter
import com.raltarel.android.ui.adapter.PhotoAdapterCallbacks
import com.raltarel.android.ui.adapter.PhotoAdapterListener
import com.raltarel.android.ui.feature.deliveryfeedback.DeliveryFeedbackViewModel
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import viewmodel.ViewModelFactory
import kotlinx.android.synthetic.main.fragment_bad_quality_product_photo_confirmation.*
import java.io.File
import javax.inject.Inject

class BadQualityProductPhotoConfirmationFragment :
    BaseNavigationFragment<PresenterBase>(),
    PhotoAdapterListener,
    BadQualityProductPhotoConfirmationView {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    private lateinit var viewModel: DeliveryFeedbackViewModel
    private lateinit var adapter: MissingProductAdapter
    val presenter: BadQualityProductPhotoConfirmationPresenter by lazy {
        BadQualityProductPhotoConfirmationPresenter(InstanceHolder.getInstance().feedbackPresenterDependency())
    }

    /**
     * Both this and feedbackPresenter resolve the navigation host. The safe cast yields null when
     * the host is not a BadQualityPresenter, and the forwarding callbacks below then do nothing.
     */
    override fun currentModule(): PresenterBase? = feedbackPresenter as PresenterBase?

    protected val feedbackPresenter: BadQualityPresenter?
        get() = navigationManager.getHost() as? BadQualityPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().inject(this)

        // Scoped to the activity, so this screen shares photo paths and product with the edition
        // screen; it throws if called before the fragment is attached.
        viewModel = activity?.let {
            ViewModelProviders.of(it, viewModelFactory).get(DeliveryFeedbackViewModel::class.java)
        } ?: throw IllegalStateException(
            "Fragment $this has not been attached yet. Can't access activity's ViewModel."
        )
        // LiveData delivers to this owner only once it is started, so the adapter created below
        // and list_photo from onViewCreated already exist when showPhotos runs.
        viewModel.getImagePaths().observe(this, Observer {
            showPhotos(it)
            scrollToLastPhoto()
        })
        setupAdapter()
    }

    override fun getLayoutResId() = R.layout.fragment_bad_quality_product_photo_confirmation

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        presenter.setProduct(viewModel.getProduct())
        setupRecyclerView()

        button_confirm.setOnClickListener {
            // Sends the paths held in the view model at the moment of the click.
            presenter.onConfirmClicked(viewModel.getCurrentImagePaths())
        }
    }

    private fun setupAdapter() {
        adapter = MissingProductAdapter().apply {
            setClickListener(PhotoAdapterCallbacks(this@BadQualityProductPhotoConfirmationFragment))
        }
    }

    private fun setupRecyclerView() {
        list_photo.setHasFixedSize(true)
        list_photo.layoutManager = LinearLayoutManager(
            activity, LinearLayoutManager.HORIZONTAL, false
        )
        list_photo.adapter = adapter
    }

    override fun onStart() {
        super.onStart()
        presenter.attachView(this)
        presenter.start()
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

    override fun onPhotoClicked(item: Uri) {
        // The add-photo tile is the only item backed by a resource uri
        if (item.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            presenter.onAddPhotoClicked()
        } else {
            // A file uri with no path is sent as an empty string.
            presenter.onPhotoClicked(item.path ?: "")
        }
    }

    override fun onAddPhoto() {
        feedbackPresenter?.openCamera()
    }

    override fun onPhotoRemoved(imagePath: String) {
        feedbackPresenter?.editPhoto(imagePath)
    }

    override fun shakePhotoList() {
        // Shifts the strip 10 px right, then 10 px left, then back to rest over 250 ms;
        // repeatCount 2 plays it three times, about 750 ms in all.
        ValueAnimator.ofFloat(10f, -10f, 0f).apply {
            repeatCount = 2
            duration = 250L
            // The safe call skips frames that arrive after the view is gone, since the animator is
            // not cancelled when the view is destroyed.
            addUpdateListener { valueAnimator ->
                list_photo?.translationX = valueAnimator.animatedValue as Float
            }
        }.start()
    }

    override fun onConfirmed() {
        feedbackPresenter?.onPhotosConfirmed()
    }

    private fun scrollToLastPhoto() {
        // The add tile is always last, so this scrolls to it: with two photos there are three
        // items and the strip scrolls to position 2.
        list_photo.smoothScrollToPosition(adapter.itemCount - 1)
    }

    private fun showPhotos(photoPaths: Set<String>) {
        // Builds an android.resource uri for the add-picture drawable from its package, type and
        // entry names; onPhotoClicked recognises the tile by this scheme.
        val addPhotoItem = Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .authority(resources.getResourcePackageName(R.drawable.btn_background_add_picture))
            .appendPath(resources.getResourceTypeName(R.drawable.btn_background_add_picture))
            .appendPath(resources.getResourceEntryName(R.drawable.btn_background_add_picture))
            .build()

        // map keeps the set's order, and the add tile goes after all photos, so an empty set still
        // shows one item.
        adapter.setItems(photoPaths.map { imagePath: String -> Uri.fromFile(File(imagePath)) } + addPhotoItem)
    }
}
