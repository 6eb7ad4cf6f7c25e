/*
 * An ImageView that injects its ImageControl when it is built and shows a bundle's image through
 * Glide. loadBundleImage loads a medium-size URL from BankIconMapper when an image id is given,
 * and the bundle's placeholder resource when it is not. Alongside it runs a thumbnail request for
 * imageControl's URL, and the placeholder also serves as the error image. When the main request
 * delivers a resource and an id is known, imageControl is told that the image loaded.
 */
package com.raltarel.android.ui.feature.userdefinedbundles

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import app.instance.InstanceHolder
import app.di2.GlideViews
import com.raltarel.android.control.ImageControl
import com.raltarel.android.util.BankIconMapper
import com.raltarel.android.model.ImageSize
import javax.inject.Inject

class BundlePhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ImageView(context, attrs, defStyleAttr) {
    @Inject
    lateinit var imageControl: ImageControl

    init {
        // Injection runs in init, so imageControl is set before loadBundleImage or the request
        // listener can read it.
        InstanceHolder.getInstance().inject(this)
    }

    fun loadBundleImage(bundleId: String, bundleImageId: String?) {
        val placeholderImage = BankIconMapper.getPlaceholderRes(context, bundleId)
        // A null or empty id gives null here, so the main request loads the placeholder resource
        // instead of a URL.
        val bankIcon = if (!bundleImageId.isNullOrEmpty()) {
            BankIconMapper.getImageUrl(bundleImageId, ImageSize.MEDIUM.toString())
        } else {
            null
        }
        with(GlideViews.with(this)) {
            // Clearing first cancels any earlier request on this view, so an older, slower load
            // cannot replace the new one.
            clear(this@BundlePhotoView)
            // Falls back to the placeholder resource when there is no image id
            load(bankIcon ?: placeholderImage)
                .centerCrop()
                .transition(GenericTransitionOptions.withNoTransition())
                .error(placeholderImage)
                .thumbnail(
                    with(GlideViews.with(this@BundlePhotoView)) {
                        // getUrl is called even when bundleImageId is null, and this thumbnail
                        // shows the placeholder until its own load finishes.
                        load(imageControl.getUrl(bundleImageId))
                            .centerCrop()
                            .transition(GenericTransitionOptions.withNoTransition())
                            .placeholder(placeholderImage)
                    },
                )
                .listener(object : RequestListener<Drawable> {
                    // Returning false leaves failure handling to Glide, which then shows the error
                    // placeholder.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean,
                    ) = false

                    // Returning false below lets Glide put the resource on the view itself.
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean {
                        // A placeholder-only load also reaches this callback, but with no id
                        // nothing is reported.
                        bundleImageId?.let {
                            imageControl.onImageLoaded(it)
                        }

                        return false
                    }
                })
        }.into(this)
    }
}
