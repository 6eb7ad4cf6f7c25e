package com.raltarel.android.ui.touch

import android.view.MotionEvent
import io.reactivex.rxjava3.disposables.Disposable

/**
 * An activity that hands the touch events it dispatches to subscribers (the floating promo closes
 * or hides on taps and scrolls anywhere on the screen). Disposing the subscription stops them.
 */
interface TouchEventHost {
    fun subscribe(onTouch: (MotionEvent) -> Unit): Disposable
}
