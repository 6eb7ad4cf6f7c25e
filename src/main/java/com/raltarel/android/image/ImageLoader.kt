package com.raltarel.android.image

import android.app.Activity
import android.view.View

/** Animations of images shown with the cart. */
class ImageLoader {
    /** The image shrinks and comes back: its product went into the basket. */
    fun animateAddToBasket(activity: Activity, view: View) {
        if (activity.isFinishing) return
        view.animate().scaleX(0.8f).scaleY(0.8f).setDuration(150)
            .withEndAction { view.animate().scaleX(1f).scaleY(1f).setDuration(150).start() }
            .start()
    }
}
