package com.raltarel.android.ui.widget.tabbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import com.raltarel.android.R

/**
 * Layout for a tab navigation item that shows a centered icon and can attach views, such as badges, to it.
 */
class TabNavigationItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Stays 0 when attrs are null or the anchor attribute is absent. Both the icon's id and the
     * badge's circle target use this value.
     */
    private var anchorId = 0

    init {
        if (attrs != null) {
            val arr = context.theme.obtainStyledAttributes(attrs, R.styleable.TabNavigationItemView, defStyleAttr, 0)
            try {
                // Index 1 holds the anchor id, index 0 the icon resource.
                anchorId = arr.getResourceId(1, 0)
                val iconResId = arr.getResourceId(0, 0)

                // 0 means no icon attribute, so no image is added here. A caller can still add one
                // through setUpImageView.
                if (iconResId != 0) {
                    setUpImageView(iconResId)
                }
            } finally {
                // In finally so the TypedArray is returned even if reading a resource id throws.
                arr.recycle()
            }
        }
    }

    fun setUpImageView(@DrawableRes iconResId: Int) {
        val view = ImageView(context)
        view.setImageResource(iconResId)

        setUpImageView(view)
    }

    fun setUpImageView(imageView: ImageView) {
        // Assign the ID to the anchor view.
        imageView.id = anchorId

        // We want to consider the image view part of this constraint layout.
        // Create a new layout params available for a constraint layout, and add the view to
        // this constraintLayout.
        imageView.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Keeps the icon at most its intrinsic size, scaling it down to fit without cropping.
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        // Must come before clone(), since clone() and applyTo() only cover views already in this
        // layout.
        addView(imageView)

        val set = ConstraintSet()

        // Copy the current constraints of this layout
        set.clone(this)

        // Pinning all four sides to this layout centers the icon both ways.
        set.connect(imageView.id, ConstraintSet.TOP, id, ConstraintSet.TOP)
        set.connect(imageView.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM)
        set.connect(imageView.id, ConstraintSet.END, id, ConstraintSet.END)
        set.connect(imageView.id, ConstraintSet.START, id, ConstraintSet.START)
        set.applyTo(this)
    }

    /**
     * This is a utility method to attach a view on the side of the assigned anchor view.
     * Ex: show a notification badge on the top-right corner of the anchor view.
     */
    fun attachBadge(badgeView: View, side: Int, margin: Float, size: Int = ViewGroup.LayoutParams.WRAP_CONTENT) {
        // Generate an ID and use it for the view.
        badgeView.id = ViewCompat.generateViewId()
        // size is used for both width and height, so the badge is square unless left as
        // WRAP_CONTENT.
        badgeView.layoutParams = ConstraintLayout.LayoutParams(size, size)

        // We want to consider the view part of this constraint layout.
        // Create a new layout params available for a constraint layout, and add the view to
        // this constraintLayout.
        addView(badgeView)

        val set = ConstraintSet()

        // Copy the current constraints of this layout
        set.clone(this)
        // side is passed as the circle radius in pixels and margin as the angle in degrees,
        // clockwise from the top of the anchor's center.
        set.constrainCircle(badgeView.id, anchorId, side, margin)
        set.applyTo(this)
    }
}
