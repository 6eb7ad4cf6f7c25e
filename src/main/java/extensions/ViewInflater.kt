/*
 * Helpers to walk a view tree and to inflate layouts into a parent.
 */
package extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun View.forEachView(closure: View.() -> Unit) {
    // Pre-order: the closure runs on a view before recursing into its children.
    closure()
    if (this is ViewGroup) {
        for (i in 0 until childCount) getChildAt(i).forEachView(closure)
    }
}

/**
 * With attachToRoot true, inflate returns this parent rather than the new view.
 */
fun ViewGroup.inflateView(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false) : View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}
