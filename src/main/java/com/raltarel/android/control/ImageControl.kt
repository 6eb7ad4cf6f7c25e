package com.raltarel.android.control

import account.ServiceRegistry
import app.delivery.AppUtils
import com.raltarel.android.model.ImageExtension
import com.raltarel.android.model.ImageSize
import timber.log.Timber

/**
 * The small static image shown while an image's full size loads (userdefinedbundles/BundlePhotoView),
 * and the images shown so far.
 */
class ImageControl {
    private val loaded = LinkedHashSet<String>()

    /** The tiny static-image URL of [imageId]; none without an id. */
    fun getUrl(imageId: String?): String? = imageId?.let {
        AppUtils.buildImageUrl(ServiceRegistry.staticImagesUrl, ImageSize.TINY.toString(), it, ImageExtension.PNG, null)
    }

    /** [imageId] was shown; the first time is logged. */
    fun onImageLoaded(imageId: String) {
        if (loaded.add(imageId)) Timber.d("Image %s shown", imageId)
    }
}
