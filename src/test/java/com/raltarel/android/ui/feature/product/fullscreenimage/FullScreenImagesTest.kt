package com.raltarel.android.ui.feature.product.fullscreenimage

import android.view.View
import android.widget.GridView
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.raltarel.android.R
import com.raltarel.android.ui.activity.FullScreenImageViewActivity
import com.raltarel.android.ui.adapter.ImagePagerAdapter
import com.raltarel.android.ui.widget.ZoomableImageView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness

/**
 * A product's images full screen: the screen opens on the image the extras name, a thumbnail dot
 * turns to its image, and the image left is shown whole again.
 */
@RunWith(RobolectricTestRunner::class)
class FullScreenImagesTest {
    private val h = AppHarness()

    @After
    fun stop() {
        h.shutdown()
    }

    private fun open(position: Int, vararg imageIds: String): FullScreenImageViewActivity {
        val intent = FullScreenImageViewActivity.newBuilder(h.app).setPosition(position).setProductId("s100")
            .setImageIds(arrayListOf(*imageIds)).build()
        return h.start(intent) as FullScreenImageViewActivity
    }

    private fun highlighted(dots: GridView) = (0 until dots.childCount).filter {
        shadowOf((dots.getChildAt(it) as ImageView).drawable).createdFromResId == R.drawable.background_circle_red_1_2dp_padding
    }

    @Test
    fun opensOnTheChosenImageAndDotsTurnThePages() {
        val screen = open(1, "img-a", "img-b", "img-c")
        val pager = screen.findViewById<ViewPager>(R.id.viewpager)
        val dots = screen.findViewById<GridView>(R.id.indicator)
        assertTrue(pager.isShown)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        assertEquals(3, dots.childCount)
        assertEquals(listOf(1), highlighted(dots))
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.temp_image).visibility)

        val page = (pager.adapter as ImagePagerAdapter).getPageView(1) as ZoomableImageView
        page.zoomBy(2.5f, 10f, 10f)
        dots.performItemClick(dots.getChildAt(2), 2, 2)
        h.settle()
        assertEquals(2, pager.currentItem)
        assertEquals(listOf(2), highlighted(dots))
        assertEquals(1f, page.scale)
    }

    @Test
    fun positionOutsideTheImagesOpensTheFirstOne() {
        val screen = open(7, "img-a", "img-b")
        assertEquals(0, screen.findViewById<ViewPager>(R.id.viewpager).currentItem)
        assertEquals(listOf(0), highlighted(screen.findViewById(R.id.indicator)))

        // Without images the screen still comes up, with nothing to page through.
        val empty = h.start(FullScreenImageViewActivity.newBuilder(h.app).build())
        assertEquals(0, empty.findViewById<ViewPager>(R.id.viewpager).adapter!!.count)
        assertEquals(View.INVISIBLE, empty.findViewById<View>(R.id.temp_image).visibility)
    }
}
