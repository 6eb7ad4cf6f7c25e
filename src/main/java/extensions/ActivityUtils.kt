package extensions

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.transition.TransitionInflater
import android.view.View
import android.widget.Toast

import androidx.annotation.TransitionRes
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.e_2

import com.raltarel.android.R

import app.ui.AndroidUtils
import colorresources.ColorResources
import compat.CompatActivity
import compatresources.CompatResources

/**
 * Uses the platform status_bar_height dimension; when that resource is missing, falls back to the
 * top of the window's visible display frame.
 */
val Activity.statusBarHeight: Int
  get() = resources.getIdentifier("status_bar_height", "dimen", "android")
    .takeIf { it > 0 }
    ?.let { resources.getDimensionPixelSize(it) }
    ?: Rect()
      .apply { window.decorView.getWindowVisibleDisplayFrame(this) }
      .top

val CompatActivity.hasSystemFlag: Boolean
  get() = hasFeature(13)

/**
 * Resolves the home-as-up indicator drawable defined in the app theme.
 */
val Context.homeAsUpIndicator: Drawable?
  get() = theme.obtainStyledAttributes(R.style.AppTheme, intArrayOf(R.attr.homeAsUpIndicator))
    .let { CompatResources.getDrawable(this, it.getResourceId(0, 0)) }

/**
 * Lays out the content in full screen while keeping a stable layout.
 */
@Suppress("DEPRECATION")
fun Activity.setFullscreenLayout() {
  // Reads the existing flags and ORs the new ones in, so flags already set are kept; a missing
  // window or root view reads as 0 and the write is skipped.
  val systemUiVisibility = window?.decorView?.rootView?.systemUiVisibility ?: 0
  window?.decorView?.rootView?.systemUiVisibility =
    systemUiVisibility or (
      View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
      )
}

@Suppress("unused")
fun Activity.startActivityAndFinish(activityClass: Class<out Activity>) {
  val activityIntent = AndroidUtils.newActivityIntent(this, activityClass)
  // overridePendingTransition must follow startActivity to apply to this launch, and finish comes
  // last.
  this.startActivity(activityIntent)
  // No transition animation
  overridePendingTransition(0, 0)
  this.finish()
}

/**
 * False for a null or finishing activity, or one that is not a FragmentActivity.
 */
fun hasDialogFragment(activity: Activity?): Boolean {
  return if (activity.isAlive() && activity is FragmentActivity) {
    activity.supportFragmentManager.b0()
    // A null fragment list counts as no dialog.
    activity.supportFragmentManager.fragments?.any { it is e_2 } ?: false
  } else false
}

/**
 * A null activity counts as not alive.
 */
fun Activity?.isAlive(): Boolean = !(this?.isFinishing ?: true)

/**
 * Window transitions exist only from Lollipop on, so callers must not reach this on older
 * versions.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
fun CompatActivity.setExitTransition2(@TransitionRes transitionId: Int) {
  val transition = TransitionInflater.from(this).inflateTransition(transitionId)
  window.exitTransition = transition
}

fun Activity.setStatusBarColor2(color: Int) {
  this.window.statusBarColor = color
}

fun Activity.setStatusBarColorRes(resId: Int) {
  // Resolves the colour against this activity's theme, so themed colour resources resolve
  // correctly.
  this.window.statusBarColor = ColorResources.getColor(this.resources, resId, this.theme)
}

fun Activity.showToast(message: String) {
  Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

fun Activity.startStatusBarColorFadingAnimation(
  fromColor: Int,
  toColor: Int,
  animationDuration: Long
) {
  // ArgbEvaluator blends each colour channel separately, and every animation frame writes the
  // blended colour to the status bar.
  val statusBarUpdateAnimator = ValueAnimator.ofObject(ArgbEvaluator(), fromColor, toColor)
  statusBarUpdateAnimator.addUpdateListener { animator ->
    this.setStatusBarColor2(animator.animatedValue as Int)
  }
  statusBarUpdateAnimator.duration = animationDuration
  statusBarUpdateAnimator.start()
}
