/*
 * Hosts a photo capture fragment and then a photo edit fragment in one container, and returns an
 * uploaded photo to the caller. Taking or picking a photo shows the edit fragment. Saving there
 * uploads the file through the view model with the bundle id from the launch intent. The observed
 * upload result either returns the picture URL prefix and image id with RESULT_OK and finishes, or
 * shows an error dialog and stops the edit fragment's loading. The photo fragment is the first
 * back stack entry, so leaving it closes the activity.
 */
package com.raltarel.android.ui.feature.userdefinedbundles.photo

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.raltarel.android.R
import app.descriptor.ScreenDescriptor
import app.instance.InstanceHolder
import com.raltarel.android.error.ErrorDialogs
import com.raltarel.android.extensions.ToolbarStyler
import com.raltarel.android.ui.activity.BaseActivity
import com.raltarel.android.ui.feature.photo.PhotoEditFragment
import com.raltarel.android.ui.feature.photo.PhotoFragment
import com.raltarel.android.ui.feature.userdefinedbundles.UserDefinedBundleViewModel
import viewmodel.LiveDataResult
import viewmodel.ResultStatus
import viewmodel.ViewModelFactory
import java.io.File
import java.util.HashMap
import javax.inject.Inject

/**
 * Activity holding the photo related fragments and handling the upload result.
 *
 */

class UserDefinedBundlePhotoActivity : BaseActivity() {

    /**
     * Puts the bundle id under "extra_bundle_id", the key that onCreate reads back when a photo is
     * saved.
     */
    class LaunchIntentBuilder(private val context: Context, private val bundleId: String) {
        fun createIntent(): Intent {
            return Intent(context, UserDefinedBundlePhotoActivity::class.java).putExtra("extra_bundle_id", bundleId)
        }
    }

    /**
     * Filled by the InstanceHolder injection in onCreate, which must run before the view model
     * lookup uses it.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private lateinit var viewModel: UserDefinedBundleViewModel

    companion object {
        fun createIntent(context: Context, bundleId: String): Intent {
            return LaunchIntentBuilder(context, bundleId).createIntent()
        }
    }


    override val toolbarTitle: String get() = getString(R.string.DeliveryRating_PhotoFeedback_Header_Title_COPY)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().inject(this)

        // After recreation the fragment manager has restored both fragments by tag, so they are
        // reused rather than duplicated; their listeners are set again on every onCreate.
        val photoFragment = supportFragmentManager.findFragmentByTag(PhotoFragment::class.java.name) as? PhotoFragment ?: PhotoFragment()
        val photoEditFragment = supportFragmentManager.findFragmentByTag(PhotoEditFragment::class.java.name) as? PhotoEditFragment ?: PhotoEditFragment()

        photoFragment.listener = (object : PhotoFragment.PhotoListener {
            override fun onNoPhotoClicked() {

            }

            override fun onPhotoTaken(bitmap: Bitmap?) {
                showEditFragment(photoEditFragment, null, bitmap)
            }

            override fun onPhotoPicked(photoPath: String) {
                showEditFragment(photoEditFragment, photoPath, null)
            }

        })
        photoFragment.setNoPhotoTextVisible(false)

        photoEditFragment.saveListener = (object: PhotoEditFragment.PhotoSaveListener{
            override fun onPhotoSaved(photoPath: String) {
                // Null when the activity was started without LaunchIntentBuilder's extra.
                val bundleId = intent.getStringExtra("extra_bundle_id")

                viewModel.uploadPhoto(File(photoPath), bundleId )
            }
        })

        // The save listener reads viewModel only when a save happens, which comes after this
        // assignment in onCreate.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(UserDefinedBundleViewModel::class.java)
        viewModel.photoResult.observe(this, object :  Observer<LiveDataResult<Pair<String, String>>>{
            override fun onChanged(t: LiveDataResult<Pair<String, String >>?) {
                handleResult(t)
            }

            fun handleResult(result: LiveDataResult<Pair<String, String>>?) {
                when {
                    // Null and LOADING results are ignored; isSuccess alone picks the branch, and
                    // a null value puts null extras in the result.
                    result != null && result.status != ResultStatus.LOADING -> if (result.isSuccess) {
                        val intent = Intent()
                        intent.putExtra("extra_picture_url_prefix", result.value?.first)
                        intent.putExtra("extra_image_id", result.value?.second)
                        setResult(RESULT_OK, intent)
                        finish()
                    } else {
                        ErrorDialogs.showGenericServerError(photoEditFragment, getString(R.string.Generic_Error_PhotoError_Title_COPY))
                        photoEditFragment.finishLoading()
                    }
                }
            }


        })

        // On restore the fragment manager re-adds the photo fragment itself, so adding it again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, photoFragment, photoFragment::class.java.name)
                .addToBackStack(photoFragment::class.java.name)
                .commit()
        }
    }

    override fun setupToolbar() {
        super.setupToolbar()
        getToolbar()?.apply {
            ToolbarStyler.styleLightBackArrow(this, R.color.gray_5_half_opacity, R.color.white)
        }
    }

    override fun onBackPressed() {
        // One entry means only the photo fragment is left; popping it would leave an empty
        // container, so the activity finishes instead.
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up pops the edit fragment; with only the photo fragment left it falls through to the
            // default handling.
            if (supportFragmentManager.backStackEntryCount != 1) {
                supportFragmentManager.popBackStack(); return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override val screenDescriptor: ScreenDescriptor? = null

    private fun showEditFragment(photoEditFragment: PhotoEditFragment, savedPath: String?, bitmap: Bitmap?) {
        val fragmentTag = photoEditFragment::class.java.name
        // Adds the edit fragment only once, so a second photo just updates the fragment already
        // shown.
        if (supportFragmentManager.findFragmentByTag(fragmentTag) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, photoEditFragment, fragmentTag)
                .addToBackStack(fragmentTag)
                .commit()
        }

        photoEditFragment.editLayoutVisible = false

        // A path wins over a bitmap; if both are null the fragment keeps whatever it showed
        // before.
        if (savedPath != null) {
            photoEditFragment.savedPath = savedPath
        } else if (bitmap != null) {
            photoEditFragment.bitmap = bitmap
        }
    }

    override val layoutResId = R.layout.activity_user_defined_bundle_photo

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Views are cached by id in a lazily created map; a lookup that returns null is stored as
     * null, so that id is searched again on the next call.
     */
    fun findCachedView(id: Int): View? {

        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view : View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
