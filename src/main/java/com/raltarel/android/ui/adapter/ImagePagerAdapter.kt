package com.raltarel.android.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import app.support.ImageLoader
import com.raltarel.android.ui.widget.ZoomableImageView

/**
 * Pages of product images, one image id a page, each filling the pager; zoomable pages can be
 * pinched. The listener hears which page the pager settled on; the image-change listener hears a
 * tap on a page (to open it full screen).
 */
class ImagePagerAdapter(
    private val imageManager: ImageLoader,
    private val zoomable: Boolean = false
) : PagerAdapter() {

    interface Listener {
        fun onPageScrollCompleted(position: Int)
    }

    interface ImageChangeListener {
        fun openFullScreenImage(position: Int)
    }

    var imageIds: List<String> = emptyList()
        private set
    private val pages = mutableMapOf<Int, ImageView>()
    private var listener: Listener? = null
    private var imageChangeListener: ImageChangeListener? = null
    private var primaryPosition = -1

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setImageChangeListener(listener: ImageChangeListener?) {
        imageChangeListener = listener
    }

    fun setImageIds(imageIds: List<String>) {
        this.imageIds = imageIds.toList()
        notifyDataSetChanged()
    }

    /**
     * The view of the page at this position while the pager holds it, else null.
     */
    fun getPageView(position: Int): View? = pages[position]

    override fun getCount(): Int = imageIds.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = if (zoomable) ZoomableImageView(container.context) else ImageView(container.context)
        page.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        page.scaleType = ImageView.ScaleType.FIT_CENTER
        container.addView(page)
        pages[position] = page
        imageChangeListener?.let { l -> page.setOnClickListener { l.openFullScreenImage(position) } }
        val metrics = container.resources.displayMetrics
        imageManager.load(imageIds[position], page, metrics.widthPixels, metrics.heightPixels)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        val page = item as ImageView
        imageManager.clear(page)
        container.removeView(page)
        if (pages[position] === page) pages.remove(position)
    }

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun getItemPosition(item: Any): Int = POSITION_NONE

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
        if (position != primaryPosition) {
            primaryPosition = position
            listener?.onPageScrollCompleted(position)
        }
    }
}
