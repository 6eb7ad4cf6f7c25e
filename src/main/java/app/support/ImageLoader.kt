/*
 * Turns an image id and a requested pixel size into a static-image URL and loads it with Glide,
 * through GlideViews, into an ImageView or a caller-supplied CustomTarget. load first resolves the
 * size: it replaces -1 with a screen dimension, takes the larger side and maps it to an ImageSize
 * bucket name. It then passes the bucket, the id, PNG and the optional namespace to
 * AppUtils.buildImageUrl, with ServiceRegistry.staticImagesUrl as the base. clear cancels a view's
 * request unless its Activity is destroyed or finishing.
 */
package app.support

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import account.ServiceRegistry
import app.delivery.AppUtils
import app.di2.GlideViews
import app.monitoring.ErrorLogger
import com.raltarel.android.model.ImageExtension
import com.raltarel.android.model.ImageNamespace
import com.raltarel.android.model.ImageSize
import com.raltarel.android.model.TileImageSize
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import kotlin.math.max

class ImageLoader(
    private val context: Context,
    private val errorMonitoring: ErrorLogger
) {
    /**
     * A type with no members, used as the parameter type of load and LoadFailureListener.
     */
    interface FailureCallback<T>

    private fun buildImageUrl(
        imageId: String,
        imageSize: String,
        extension: ImageExtension,
        namespace: ImageNamespace?
    ): String {
        /**
         * AppUtils takes the size before the id, the reverse of this method's own parameter order.
         */
        return AppUtils.buildImageUrl(
            ServiceRegistry.staticImagesUrl,
            imageSize,
            imageId,
            extension,
            namespace
        )
    }

    // A dimension of -1 stands for the matching screen dimension.
    private fun resolveSizeName(width: Int, height: Int, isTile: Boolean): String {
        val metrics = context.resources.displayMetrics
        // Example: width -1 and height 300 on a 1080 by 1920 screen gives max(1080, 300) = 1080,
        // so the larger side alone picks the bucket.
        var maxDim = max(
            if (width == -1) metrics.widthPixels else width,
            if (height == -1) metrics.heightPixels else height
        )
        return if (isTile) tileSizeName(maxDim) else imageSizeName(maxDim)
    }

    // Maps a pixel dimension to the matching size bucket name.
    private fun imageSizeName(size: Int): String = when {
        // Branches are tried top down and neighbouring ranges share their bounds, so a size
        // exactly equal to ImageSize.SMALL.size gets SMALL, not MEDIUM. Anything above LARGE, and
        // any size that no range holds, gets EXTRA_LARGE.
        size in 0..ImageSize.TINY.size -> ImageSize.TINY.toString()
        size <= ImageSize.SMALL.size && size >= ImageSize.TINY.size -> ImageSize.SMALL.toString()
        size <= ImageSize.MEDIUM.size && size >= ImageSize.SMALL.size -> ImageSize.MEDIUM.toString()
        size <= ImageSize.REGULAR.size && size >= ImageSize.MEDIUM.size -> ImageSize.REGULAR.toString()
        size <= ImageSize.LARGE.size && size >= ImageSize.REGULAR.size -> ImageSize.LARGE.toString()
        else -> ImageSize.EXTRA_LARGE.toString()
    }

    /**
     * Applies the same rules over TileImageSize; load always passes isTile as false, so load never
     * reaches this path.
     */
    private fun tileSizeName(size: Int): String = when {
        size in 0..TileImageSize.TILE_TINY.size -> TileImageSize.TILE_TINY.toString()
        size <= TileImageSize.TILE_SMALL.size && size >= TileImageSize.TILE_TINY.size -> TileImageSize.TILE_SMALL.toString()
        size <= TileImageSize.TILE_MEDIUM.size && size >= TileImageSize.TILE_SMALL.size -> TileImageSize.TILE_MEDIUM.toString()
        size <= TileImageSize.TILE_REGULAR.size && size >= TileImageSize.TILE_MEDIUM.size -> TileImageSize.TILE_REGULAR.toString()
        size <= TileImageSize.TILE_LARGE.size && size >= TileImageSize.TILE_REGULAR.size -> TileImageSize.TILE_LARGE.toString()
        else -> TileImageSize.TILE_EXTRA_LARGE.toString()
    }

    /**
     * Contexts that are not an Activity, such as the application context, always count as alive.
     */
    private fun isContextAlive(ctx: Context): Boolean {
        return if (ctx is Activity) {
            if (ctx.isDestroyed) false else !ctx.isFinishing
        } else true
    }

    fun clear(target: ImageView) {
        val ctx = target.context
        if (isContextAlive(ctx)) {
            GlideViews.with(target).clear(target)
        }
    }

    fun load(
        imageId: String,
        target: ImageView,
        width: Int,
        height: Int,
        placeholderResId: Int? = null,
        namespace: ImageNamespace? = null,
        failureCallback: FailureCallback<Drawable>? = null,
        asTarget: CustomTarget<Drawable>? = null
    ) {
        val url = buildImageUrl(imageId, resolveSizeName(width, height, false), ImageExtension.PNG, namespace)
        // skipMemoryCache(true) makes each load bypass Glide's in-memory cache, so a repeated id
        // is fetched again from the disk cache or the network.
        val req = GlideViews.with(target).load(url).skipMemoryCache(true)
        if (placeholderResId != null) req.placeholder(placeholderResId)
        if (failureCallback != null) {
            req.listener(LoadFailureListener(failureCallback))
        }
        // With asTarget set, the drawable goes to that target, and target only scopes the request
        // through GlideViews.with.
        if (asTarget != null) {
            req.into(asTarget)
        } else {
            req.into(target)
        }
    }

    class LoadFailureListener internal constructor(callback: FailureCallback<Drawable>) : RequestListener<Drawable> {

        override fun onLoadFailed(
            glideException: GlideException?,
            obj: Any?,
            target: Target<Drawable>,
            resource: Boolean
        ): Boolean {
            throw NullPointerException()
        }

        override fun onResourceReady(
            drawable: Drawable,
            obj: Any,
            target: Target<Drawable>?,
            aVar: DataSource,
            resource: Boolean
        ): Boolean {
            throw NullPointerException()
        }
    }
}
