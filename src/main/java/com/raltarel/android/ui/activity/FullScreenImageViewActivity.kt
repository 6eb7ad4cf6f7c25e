/*
 * Full-screen image screen opened through IntentBuilder, which puts a start position, an optional
 * product id and a list of image ids into the intent. The companion holds one Drawable, set and
 * read through its accessors and shared by every instance, and onDestroy clears it. onCreate sets
 * a fade that leaves out the system bar backgrounds for both entering and leaving, and the up
 * button acts like back.
 */
package com.raltarel.android.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.transition.Fade
import android.view.MenuItem
import com.raltarel.android.R
import androidx.core.content.ContextCompat
import app.delivery.ErrorReporter
import app.descriptor.ScreenDescriptor
import java.util.ArrayList

class FullScreenImageViewActivity : BaseActivity() {

  companion object {
    /**
     * A single static slot, so each call to setSharedDrawable replaces the previous drawable.
     */
    private var sharedDrawable: Drawable? = null

    fun getSharedDrawable() = sharedDrawable

    fun setSharedDrawable(drawable: Drawable?) {
      sharedDrawable = drawable
    }

    fun newBuilder(context: Context) = IntentBuilder(context)
  }

  override val layoutResId: Int = R.layout.activity_full_screen_image

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val transition = Fade()
    // The status and navigation bar backgrounds are excluded so that only the content fades.
    transition.excludeTarget(android.R.id.statusBarBackground, true)
    transition.excludeTarget(android.R.id.navigationBarBackground, true)
    window.enterTransition = transition
    window.exitTransition = transition
  }

  override val screenDescriptor: ScreenDescriptor? = null

  override fun setupToolbar() {
    super.setupToolbar()
    // Gives the toolbar the white_transparent colour so it sits over the image.
    getToolbar()?.let { toolbar -> toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white_transparent)) }
  }

  class IntentBuilder internal constructor(private val context: Context) {
    /**
     * Defaults to 0 and is always written, even when setPosition is never called.
     */
    private var position: Int = 0
    private var productId: String? = null
    private var imageIds: ArrayList<String>? = null

    fun setPosition(position: Int): IntentBuilder {
      this.position = position
      return this
    }

    fun setProductId(productId: String): IntentBuilder {
      this.productId = productId
      return this
    }

    fun setImageIds(imageIds: ArrayList<String>): IntentBuilder {
      this.imageIds = imageIds
      return this
    }

    fun build(): Intent {
      val intent = Intent(context, FullScreenImageViewActivity::class.java)
      intent.putExtra("extra_image_position", position)
      // The id is added only when it is non-null and non-empty, so readers otherwise find no key
      // at all.
      if (!productId.isNullOrEmpty()) intent.putExtra("extra_product_id", productId)
      // Missing ids are only reported; the intent is still built and carries a null or empty list.
      if (imageIds.isNullOrEmpty()) ErrorReporter.reportException(IllegalArgumentException("ImageIds are required"))
      intent.putStringArrayListExtra("extra_image_ids", imageIds)
      return intent
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> onBackPressed()
      else -> return super.onOptionsItemSelected(item)
    }
    // Home is consumed here after onBackPressed.
    return true
  }

  public override fun onDestroy() {
    super.onDestroy()
    // Runs on every destroy, including recreation, so the shared drawable is empty afterwards
    // until someone sets it again.
    sharedDrawable = null
  }
}
