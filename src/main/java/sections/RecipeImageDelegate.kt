package sections

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import ei.ImageManager
import gl.ImageItem
import recycler.AdapterDelegate

/** The recipe's header image, as wide as the list and 3:4 high; [callback] gets the loaded bitmap. */
class RecipeImageDelegate(
    private val imageManager: ImageManager,
    private val callback: ImageManager.Callback<Bitmap>
) : AdapterDelegate(TYPE) {
    override fun isForItem(item: Any?) = item is ImageItem
    override fun createView(parent: ViewGroup): View = ImageView(parent.context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.resources.displayMetrics.widthPixels * 3 / 4)
    }

    override fun bind(view: View, item: Any, position: Int) {
        val url = (item as ImageItem).url ?: return
        imageManager.load(url, view as ImageView, view.resources.displayMetrics.widthPixels, view.layoutParams.height, callback)
    }

    companion object {
        const val TYPE = 4
    }
}
