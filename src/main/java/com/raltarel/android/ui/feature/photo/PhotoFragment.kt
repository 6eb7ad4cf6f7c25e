/*
 * Shows a camera preview with shutter, flip and gallery buttons and hands the outcome to a
 * PhotoListener. onStart asks for the CAMERA permission and then opens the camera and enables the
 * buttons, or shows a hint and disables them. onStop closes the camera and onDestroyView destroys
 * it. A captured picture becomes a bitmap sized to the preview and goes to onPhotoTaken. A gallery
 * pick goes through the READ_EXTERNAL_STORAGE permission, an ACTION_PICK intent and
 * onActivityResult to onPhotoPicked. The "no photo" text's visibility is kept in a field, so it
 * can be set before the view exists.
 */
package com.raltarel.android.ui.feature.photo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.otaliastudios.cameraview.BitmapCallback
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Mode
import com.otaliastudios.cameraview.PictureResult
import com.raltarel.android.R
import com.raltarel.android.ui.fragment.BaseFragment
import permissions.runtime.helper.PermissionCallback
import permissions.runtime.helper.PermissionRequester

/**
 * Fragment to take a photo or to pick one from the gallery.
 * It uses CameraView to show the camera preview.
 */
class PhotoFragment : BaseFragment() {

  /**
   * Callbacks through which the host gets the result; they only fire while listener is set, and
   * onDestroy clears it.
   */
  interface PhotoListener {
    fun onPhotoPicked(uri: String)
    fun onNoPhotoClicked()
    fun onPhotoTaken(bitmap: Bitmap?)
  }

  /**
   * Set by the host and cleared in onDestroy, so no callback reaches the host after that.
   */
  var listener: PhotoListener? = null

  /**
   * Remembers the requested visibility so that a call made before the view exists is applied in
   * onViewCreated.
   */
  private var noPhotoTextVisible = false

  /**
   * Stores the flag first and updates the text at once only if the view exists; otherwise
   * onViewCreated applies the stored value.
   */
  fun setNoPhotoTextVisible(visible: Boolean) {
    noPhotoTextVisible = visible

    if (view != null) {
      requireView().findViewById<TextView>(R.id.txt_product_rating_no_photo).run {
        visibility = if (visible) View.VISIBLE else View.GONE
      }
    }
  }

  override fun getLayoutResId(): Int
    = R.layout.fragment_photo

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // CAMERA FLIP
    view.findViewById<ImageButton>(R.id.btn_switch_camera).setOnClickListener {
      // Any facing other than BACK, which means FRONT here, switches to BACK, so repeated taps
      // alternate between the two cameras.
      view.findViewById<CameraView>(R.id.camera_view).facing = if (view.findViewById<CameraView>(R.id.camera_view).facing === Facing.BACK) Facing.FRONT else Facing.BACK
    }

    // GALLERY
    requireView().findViewById<ImageButton>(R.id.btn_gallery).setOnClickListener {
      // The picker opens only after READ_EXTERNAL_STORAGE is granted; a denial leaves the screen
      // unchanged.
      PermissionRequester.request(
          activity,
          Manifest.permission.READ_EXTERNAL_STORAGE,
          object : PermissionCallback {
            override fun onGranted() {
              val chooserIntent = Intent(Intent.ACTION_PICK).setType("image/*")
              // Request code 11 is the value onActivityResult matches to deliver the picked image.
              startActivityForResult(chooserIntent, 11)
            }

            override fun onDenied() = Unit
          }
      )
    }

    // CAMERA SETTINGS
    requireView().findViewById<CameraView>(R.id.camera_view).mode = Mode.PICTURE

    // CAMERA SHUTTER BUTTON
    view.findViewById<ImageButton>(R.id.btn_get_picture).setOnClickListener {
      // The picture does not come back from this call; it arrives asynchronously through the
      // CameraListener registered below.
      view.findViewById<CameraView>(R.id.camera_view).takePicture()
    }

    // NO PHOTO TEXT
    view.findViewById<TextView>(R.id.txt_product_rating_no_photo).setOnClickListener {
      listener?.onNoPhotoClicked()
    }
    // Applies the value stored by setNoPhotoTextVisible, which may have been called before this
    // view was created.
    view.findViewById<TextView>(R.id.txt_product_rating_no_photo).visibility = if (noPhotoTextVisible) View.VISIBLE else View.GONE

    view.findViewById<CameraView>(R.id.camera_view).addCameraListener(object : CameraListener() {
      override fun onPictureTaken(result: PictureResult) {
        // Decodes the picture to a bitmap bounded by the preview's current width and height; the
        // bitmap may be null and is passed on as it is.
        result.toBitmap(view.findViewById<CameraView>(R.id.camera_view).width, view.findViewById<CameraView>(R.id.camera_view).height, object : BitmapCallback {
          override fun onBitmapReady(bitmap: Bitmap?) {
            listener?.onPhotoTaken(bitmap)
          }
        })
      }
    })
  }

  override fun onStart() {
    super.onStart()
    // The permission check runs on every start, because onStop closes the camera and only this
    // path reopens it.
    startCameraWithPermission()
  }

  override fun onStop() {
    super.onStop()
    // Releases the camera while the fragment is stopped; the next onStart reopens it.
    requireView().findViewById<CameraView>(R.id.camera_view).close()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    requireView().findViewById<CameraView>(R.id.camera_view).destroy()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    when (requestCode) {
      // Only the gallery request is handled here. A cancelled pick or a result without a URI is
      // dropped without telling the listener.
      11 -> {
        val imgUri: Uri?
        if (resultCode == Activity.RESULT_OK && data?.data != null) {
          imgUri = data.data
          if (imgUri != null) {
            listener?.onPhotoPicked(imgUri.toString())
          }
        }
      }
      else -> super.onActivityResult(requestCode, resultCode, data)
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    listener = null
  }

  /**
   * Opening the camera and enabling the shutter and flip buttons depend on the CAMERA grant; on
   * denial the buttons are disabled and the hint is shown.
   */
  private fun startCameraWithPermission() {
    PermissionRequester.request(
        activity,
        Manifest.permission.CAMERA,
        object : PermissionCallback {
          override fun onGranted() {
            // The answer may arrive after the view is gone; in that case nothing is touched.
            val view = view ?: return

            view.findViewById<CameraView>(R.id.camera_view).open()

            // ENABLE CAMERA BUTTONS & HIDE HINT
            view.findViewById<TextView>(R.id.txt_permission_not_granted).run {
              visibility = View.GONE
            }
            view.findViewById<ImageButton>(R.id.btn_get_picture).run {
              isEnabled = true
            }
            view.findViewById<ImageButton>(R.id.btn_switch_camera).run {
              isEnabled = true
            }
          }

          override fun onDenied() {
            val view = view ?: return

            // DISABLE CAMERA BUTTONS & SHOW HINT
            view.findViewById<TextView>(R.id.txt_permission_not_granted).run {
              visibility = View.VISIBLE
            }
            view.findViewById<ImageButton>(R.id.btn_get_picture).run {
              isEnabled = false
            }
            view.findViewById<ImageButton>(R.id.btn_switch_camera).run {
              isEnabled = false
            }
          }
        }
    )
  }
}
