package xl

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.raltarel.android.R
import ek.CategoryPagerAdapter

/**
 * Follows the storefront's category pager: keeps the selected page, hands the scroll listeners to
 * the selected page's list, and tells its [Listener] when a page change has settled.
 */
class CategoryPageChangeListener : ViewPager.OnPageChangeListener {

    interface Listener {
        fun onSettled()
    }

    private var viewPager: ViewPager? = null
    private var listener: Listener? = null
    private val scrollListeners = mutableListOf<RecyclerView.OnScrollListener>()
    private var followedList: RecyclerView? = null
    private var selected = -1

    fun attach(viewPager: ViewPager) {
        this.viewPager = viewPager
    }

    fun detach() {
        unfollow()
        viewPager = null
        listener = null
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun addScrollListener(scrollListener: RecyclerView.OnScrollListener) {
        scrollListeners += scrollListener
        followedList?.addOnScrollListener(scrollListener)
    }

    fun clearScrollListeners() {
        unfollow()
        scrollListeners.clear()
    }

    /** The selected page, -1 before any. */
    fun selectedPosition() = selected

    fun updateSelectedPosition(position: Int) {
        selected = position
        unfollow()
        followedList = (viewPager?.adapter as? CategoryPagerAdapter)?.getFragmentAt(position)
            ?.view?.findViewById(R.id.recycler_view)
        scrollListeners.forEach { followedList?.addOnScrollListener(it) }
    }

    private fun unfollow() {
        scrollListeners.forEach { followedList?.removeOnScrollListener(it) }
        followedList = null
    }

    override fun onPageSelected(position: Int) = updateSelectedPosition(position)

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_IDLE) listener?.onSettled()
    }
}
