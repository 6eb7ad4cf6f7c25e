/*
 * Shows a product photo, taken either from a bitmap or from a stored path, and lets the user draw
 * strokes on it in an edit mode. When Next is tapped it either hands back the existing file or
 * writes the shown image as a JPEG on an IO thread and hands back the new path. Setting bitmap or
 * savedPath clears photoPath and shows the image at once if the view exists, and onViewCreated
 * shows it again. Results go to saveListener, while errors, entering edit mode and confirmed
 * deletion go to callbacks. The loading state is hidden on failure, or later by the host through
 * finishLoading.
 */
package com.raltarel.android.ui.feature.photo

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.raltarel.android.R
import com.raltarel.android.util.ActivityLauncher
import app.dialog.BaseDialog
import app.dialog.ConfirmationDialog
import com.raltarel.android.ui.fragment.BaseFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleOnSubscribe
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import kotlinx.android.synthetic.main.fragment_photo_edit.*

class PhotoEditFragment : BaseFragment(), BaseDialog.IOnDialogClickListener {

    interface PhotoSaveListener {
        fun onPhotoSaved(path: String)
    }

    interface PhotoEditCallbacks {
        fun onPhotoError()
        fun onEditModeEntered()
        fun onDeleteConfirmed()
    }

    private var disposable: Disposable? = null

    // A null value is ignored and the old bitmap stays. A new bitmap clears photoPath, so the next
    // save can no longer report the file written before.
    var bitmap: Bitmap? = null
        set(value) {
            if (value != null) {
                field = value
                photoPath = null
                showBitmap(value)
            }
        }

    override fun getLayoutResId() = R.layout.fragment_photo_edit

    var editLayoutVisible: Boolean = true
        set(value) {
            field = value
            updateEditLayout(value)
        }

    // Like bitmap, a null value is ignored. A new path clears photoPath and is loaded through
    // Glide.
    var savedPath: String? = null
        set(value) {
            if (value != null) {
                field = value
                photoPath = null
                loadImage(value)
            }
        }

    var fileNamePrefix = ""

    var saveListener: PhotoSaveListener? = null

    var callbacks: PhotoEditCallbacks? = null

    // Holds the path of the last file written by savePhotoFile. The Next button prefers it over
    // savedPath.
    private var photoPath: String? = null

    fun showDeleteButton() {
        btn_delete.visibility = View.VISIBLE
    }

    fun hideDeleteButton() {
        btn_delete.visibility = View.GONE
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The properties may have been set before the view existed, when showBitmap, loadImage and
        // updateEditLayout skipped their work, so they are applied here.
        bitmap?.let { showBitmap(it) }
        savedPath?.let { loadImage(it) }
        updateEditLayout(editLayoutVisible)

        btn_next.setOnClickListener {
            // The last saved photoPath wins over savedPath. With neither set the path is "", which
            // is never a file, so the photo is written out.
            val path = photoPath ?: savedPath ?: ""
            showLoadingState()
            // Drawn strokes mean the file no longer matches the screen, so the image is written
            // again. It is also written when the path is not an existing file.
            if (img_product_photo.hasStrokes() || !File(path).isFile) {
                savePhotoFile(path)
            } else {
                saveListener?.onPhotoSaved(path)
            }
        }

        btn_edit_photo.setOnClickListener {
            toggleEditModeState()
        }

        btn_undo.setOnClickListener { img_product_photo.undo() }

        btn_delete.setOnClickListener {
            ConfirmationDialog.Factory.newInstance(
                getString(R.string.DeliveryRating_PhotoFeedback_DeletePhotoDialog_Title_COPY),
                getString(R.string.DeliveryRating_PhotoFeedback_DeletePhotoDialog_Body_COPY),
                getString(R.string.DeliveryRating_PhotoFeedback_DeletePhotoDialog_Delete_COPY),
                getString(R.string.DeliveryRating_PhotoFeedback_DeletePhotoDialog_Cancel_COPY), null
            ).show(childFragmentManager, "")
        }

        seekbar_gradient.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Maps progress 0..100 onto a grey from white to black. For example 0 gives 255
                // (white), 100 gives 0 (black), and 50 gives 50*255/100 = 127 after integer
                // division.
                val (r, g, b) = ((100 - progress) * 255 / 100)
                    .let { Triple(it, it, it) }

                img_product_photo.strokeColor = Color.rgb(r, g, b)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit
        })
    }

    fun showCoachmark() {
        vg_coachmark.fadeIn()

        // Returning false leaves the event unconsumed, so drawing on the photo still works. The
        // listener removes itself after the first move, so the coachmark hides only once.
        img_product_photo.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_MOVE) {
                hideCoachmark()
                img_product_photo.setOnTouchListener(null)
            }
            false
        }
    }

    fun hideCoachmark() {
        vg_coachmark.visibility = View.GONE
    }

    override fun onDismissed(dialog: BaseDialog) = Unit

    override fun onDialogButtonClicked(
        dialog: BaseDialog,
        button: View
    ) {
        // Only the positive button confirms the deletion; any other button is ignored.
        if (button.id == R.id.dialog_positive_button) {
            callbacks?.onDeleteConfirmed()
        }
    }

    // A successful save leaves the loading indicator showing, so the host calls this when it has
    // handled the saved path.
    fun finishLoading() {
        hideLoadingState()
    }

    private fun showBitmap(bitmap: Bitmap) {
        view?.also { img_product_photo.setImageBitmap(bitmap) }
    }

    private fun loadImage(path: String) {
        view?.also {
            // Paths with an authority, such as content URIs, are loaded as URIs; any other string
            // is treated as a file path. Both caches are off, so a file overwritten at the same
            // path is read again rather than served stale.
            Glide
                .with(img_product_photo)
                .load(Uri.parse(path).takeIf { it.authority != null }
                    ?: Uri.fromFile(File(path)))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .fitCenter()
                .into(img_product_photo)
        }
    }

    private fun updateEditLayout(visible: Boolean) {
        if (view != null) {
            vg_edit_root.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    private fun toggleEditModeState() {
        // Flips the image view's edit mode, then matches the button icon, slider and undo button
        // to the new state.
        img_product_photo.inEditMode = !img_product_photo.inEditMode


        if (img_product_photo.inEditMode) {
            callbacks?.onEditModeEntered()
            with(btn_edit_photo) {
                isSelected = true
                setImageDrawable(
                    ResourcesCompat.getDrawable(
                        this@PhotoEditFragment.resources, R.drawable.ic_edit_white, this@PhotoEditFragment.context?.theme
                    )
                )
            }
            seekbar_gradient.fadeIn()
            btn_undo.fadeIn()
        } else {
            with(btn_edit_photo) {
                isSelected = false
                setImageDrawable(
                    ResourcesCompat.getDrawable(
                        this@PhotoEditFragment.resources, R.drawable.ic_edit_black, this@PhotoEditFragment.context?.theme
                    )
                )
            }
            seekbar_gradient.visibility = View.GONE
            btn_undo.visibility = View.GONE
        }
    }

    private fun View.fadeIn() {
        // Alpha is set to 0 before the view becomes visible, so it does not flash at full opacity.
        // The start action makes it visible as the fade begins.
        alpha = 0f
        val showRunnable = ShowViewRunnable(this)
        val startAction = showRunnable::run
        this.animate().alpha(1f).withStartAction(startAction).start()
    }

    private fun showLoadingState() {
        loading_indicator.visibility = View.VISIBLE
        btn_next.visibility = View.GONE
        btn_next.isClickable = false
    }

    private fun hideLoadingState() {
        loading_indicator.visibility = View.GONE
        btn_next.visibility = View.VISIBLE
        btn_next.isClickable = true
    }

    private fun savePhotoFile(path: String) {
        (img_product_photo.drawable as? BitmapDrawable)?.bitmap?.also { bitmap ->
            disposable?.dispose()
            // Any save still running is disposed first, so only the latest tap delivers a result.
            disposable = (
                Single.create(SingleOnSubscribe<String> {
                    try {
                        val baseDirectory = context?.let { ctx -> ActivityLauncher.getStorageDirectory(ctx) }
                        val root = File(baseDirectory, "picnic_products")
                        if (!root.isDirectory) {
                            root.mkdirs()
                        }
                        // Overwrite the given file only when it already lies inside the photo directory
                        val file = File(path).takeIf {
                            // Canonical paths resolve ".." and symbolic links before the prefix
                            // check. For example, /files/picnic_products/a.jpg under root
                            // /files/picnic_products is overwritten, while /other/a.jpg gets a new
                            // name made of the prefix and the current millis.
                            it.canonicalPath.startsWith(root.canonicalPath)
                        } ?: File(root, "${fileNamePrefix}_${System.currentTimeMillis()}.jpg")
                        // The file is written as JPEG at quality 80, and use closes the stream
                        // even if compress throws.
                        FileOutputStream(file).use { stream ->
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream)
                        }
                        it.onSuccess(file.toString())
                    } catch (exception: OutOfMemoryError) {
                        // This catch handles only OutOfMemoryError, which is logged and passed to
                        // onError. The garbage collector is asked to free memory first.
                        System.gc()
                        Timber.e(exception)
                        it.onError(exception)
                    }
                })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())).subscribeBy(
                {
                    // On failure the host is told and the Next button comes back.
                    callbacks?.onPhotoError()
                    hideLoadingState()
                },
                {
                    // Storing the path lets a later tap without new strokes reuse this file
                    // instead of writing another.
                    saveListener?.onPhotoSaved(it)
                    photoPath = it
                }
            )
        } ?: run {
            // When the view holds no bitmap drawable, nothing can be saved, so the failure is
            // reported at once.
            hideLoadingState()
            callbacks?.onPhotoError()
        }
    }

    override fun onDestroyView() {
        // Disposing here keeps a save that ends late from touching views that no longer exist.
        disposable?.dispose()
        super.onDestroyView()
    }

    // Wraps the step that makes a view visible, so it can run as an animation start action.
    private class ShowViewRunnable(private val view: View) : Runnable {
        override fun run() {
            view.visibility = View.VISIBLE
        }
    }
}
