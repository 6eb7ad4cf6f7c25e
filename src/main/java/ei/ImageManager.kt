package ei

import android.graphics.Bitmap
import android.widget.ImageView
import app.di2.GlideViews
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Loads an image by its full URL into an image view (a header image), telling a [Callback] the
 * bitmap or the failure; [cancel] stops a view's request.
 */
class ImageManager {

    interface Callback<T> {
        fun onError(e: Exception)
        fun onSuccess(resource: T?)
    }

    fun load(url: String, target: ImageView, width: Int, height: Int, callback: Callback<Bitmap>? = null) {
        var request = GlideViews.with(target).asBitmap().load(url)
        // Layout params may be MATCH_PARENT/WRAP_CONTENT (negative); then the view's size is used.
        if (width > 0 && height > 0) request = request.override(width, height)
        if (callback != null) {
            request = request.listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(e: GlideException?, model: Any?, t: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                    callback.onError(e ?: Exception("Image $url failed"))
                    return false
                }

                override fun onResourceReady(resource: Bitmap, model: Any, t: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    callback.onSuccess(resource)
                    return false
                }
            })
        }
        request.into(target)
    }

    fun cancel(view: ImageView) {
        GlideViews.with(view).clear(view)
    }
}
