/*
 * Makes a ViewGroup measure and lay itself out again whenever a child is added, using exactly its
 * current measured size.
 */
package app.reactnative

import android.view.View
import android.view.ViewGroup

fun ViewGroup.layoutAddedChildren() {
  setOnHierarchyChangeListener(object: ViewGroup.OnHierarchyChangeListener {
    override fun onChildViewRemoved(parent: View?, child: View?) {
    }
    override fun onChildViewAdded(parent: View?, child: View?) {
      // The measure specs use the receiver's current measuredWidth and measuredHeight, so a view
      // that has not been measured yet is measured at zero size.
      parent?.measure(
        View.MeasureSpec.makeMeasureSpec(
          measuredWidth,
          View.MeasureSpec.EXACTLY
        ),
        View.MeasureSpec.makeMeasureSpec(
          measuredHeight,
          View.MeasureSpec.EXACTLY
        )
      )
      parent?.layout(0, 0, parent.measuredWidth, parent.measuredHeight)
    }
  })
}
