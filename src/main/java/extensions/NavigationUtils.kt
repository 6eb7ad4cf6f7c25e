package extensions

import android.os.Bundle

import androidx.annotation.IdRes
import androidx.navigation.NavController
import androidx.navigation.NavOptions

import com.raltarel.android.R
import com.raltarel.android.model.wrapper.TransitionAnimation

/**
 * Sets all four slide animations and returns the built options.
 */
fun NavOptions.Builder.applySlideAnimations(clearIncludingPopToId: Int? = null): NavOptions {
  this.setEnterAnim(R.anim.slide_in_right)
  this.setExitAnim(R.anim.slide_out_left)
  this.setPopEnterAnim(R.anim.slide_in_left)
  this.setPopExitAnim(R.anim.slide_out_right)
  // Pops back to the given destination with inclusive set to false, so that destination stays on
  // the back stack.
  clearIncludingPopToId?.let {
    this.setPopUpTo(it, false)
  }
  return this.build()
}

/**
 * Extension method for applying a [TransitionAnimation] combined with a "navigateTo" operation.
 */
fun NavController.navigateWithAnimation(
  @IdRes destId: Int,
  args: Bundle?,
  animation: TransitionAnimation
) {
  // Any animation other than SLIDE_SIDES navigates with no enter or exit animation and leaves the
  // pop animations unset.
  val options = when (animation) {
    TransitionAnimation.SLIDE_SIDES -> {
      // Setup enter and exit animations for the sides modal transition
      val builder = NavOptions.Builder()
        .setEnterAnim(R.anim.slide_in_right)
        .setExitAnim(R.anim.slide_out_left)
        .setPopEnterAnim(R.anim.slide_in_left)
        .setPopExitAnim(R.anim.slide_out_right)
      builder.build()
    }
    else -> {
      // No enter and exit animations
      val builder = NavOptions.Builder()
        .setEnterAnim(0)
        .setExitAnim(0)
      builder.build()
    }
  }
  this.navigate(destId, args, options, null)
}

/**
 * Navigates to the graph's start, popping the whole back stack including the graph.
 *
 * @param bundle arguments passed to the navigation
 */
fun NavController.popToStart(bundle: Bundle?) {
  // Pops up to and including the graph, then navigates to the graph, so it restarts at its start
  // destination.
  val builder = NavOptions.Builder()
    .setPopUpTo(this@popToStart.graph.id, true)

  this.navigate(this@popToStart.graph.id, bundle, builder.build())
}

fun NavController.navigateToDestination(@IdRes destId: Int, args: Bundle?) {
  this.setGraph(this.navInflater.inflate(destId), args)
}
