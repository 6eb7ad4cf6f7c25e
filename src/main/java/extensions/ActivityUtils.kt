/*
 * Groups helpers for activities: status bar height and colour, the themed up indicator, fullscreen
 * layout flags, dialog-fragment and liveness checks, exit transitions, toasts and an unanimated
 * activity switch. Most are stateless extensions acting on the activity's window or resources;
 * ActivityUtils bundles the checks behind one object. hasDialogFragment relies on isAlive first,
 * and the fading animation pushes each interpolated colour through setStatusBarColor2.
 */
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
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.raltarel.android.R

import app.ui.AndroidUtils

/**
 * Uses the platform status_bar_height dimension; when its identifier is 0, falls back to the top
 * of the decor view's visible display frame.
 */
val Activity.statusBarHeight: Int
  get() = resources.getIdentifier("status_bar_height", "dimen", "android")
    .takeIf { it > 0 }
    ?.let { resources.getDimensionPixelSize(it) }
    ?: Rect()
      .apply { window.decorView.getWindowVisibleDisplayFrame(this) }
      .top

/**
 * Resolves the home-as-up indicator drawable defined in the app theme.
 */
val Context.homeAsUpIndicator: Drawable?
  get() = theme.obtainStyledAttributes(R.style.AppTheme, intArrayOf(R.attr.homeAsUpIndicator))
    .let {
      // Reads the attribute from the AppTheme style rather than the current theme; a missing
      // attribute gives resource id 0.
      try {
        AppCompatResources.getDrawable(this, it.getResourceId(0, 0))
      } finally {
        // Recycling in finally returns the TypedArray even when getDrawable throws.
        it.recycle()
      }
    }

/**
 * The helpers that callers name through the facade, `ActivityUtils.isAlive(activity)`.
 */
object ActivityUtils {

  /**
   * Lays out the content in full screen while keeping a stable layout.
   */
  @Suppress("DEPRECATION")
  fun setFullscreenLayout(activity: Activity) = with(activity) {
    // Existing flags are read first and OR-ed with the new ones so they are kept; a null window
    // gives 0 and the assignment is skipped.
    val systemUiVisibility = window?.decorView?.rootView?.systemUiVisibility ?: 0
    window?.decorView?.rootView?.systemUiVisibility =
      systemUiVisibility or (
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
          View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        )
  }

  fun hasDialogFragment(activity: Activity?): Boolean {
    return if (isAlive(activity) && activity is FragmentActivity) {
      // Running pending transactions first lets a dialog fragment that was just committed be
      // counted.
      activity.supportFragmentManager.executePendingTransactions()
      activity.supportFragmentManager.fragments?.any { it is DialogFragment } ?: false
    } else false
  }

  /**
   * A null or finishing activity counts as not alive.
   */
  fun isAlive(activity: Activity?): Boolean = !(activity?.isFinishing ?: true)

  /**
   * True when the window runs activity transitions (Window.FEATURE_ACTIVITY_TRANSITIONS).
   */
  fun shouldOverrideTransition(activity: Activity): Boolean = activity.window.hasFeature(13)

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  fun overrideExitTransition(activity: Activity, @TransitionRes transitionId: Int) {
    // The inflated transition only replaces the window's exit transition; enter transitions are
    // left as they are.
    val transition = TransitionInflater.from(activity).inflateTransition(transitionId)
    activity.window.exitTransition = transition
  }

  fun showToast(activity: Activity, message: String) {
    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
  }
}

@Suppress("unused")
fun Activity.startActivityAndFinish(activityClass: Class<out Activity>) {
  val activityIntent = AndroidUtils.newActivityIntent(this, activityClass)
  this.startActivity(activityIntent)
  // No transition animation
  overridePendingTransition(0, 0)
  this.finish()
}

fun Activity.setStatusBarColor2(color: Int) {
  this.window.statusBarColor = color
}

fun Activity.setStatusBarColorRes(resId: Int) {
  this.window.statusBarColor = ResourcesCompat.getColor(this.resources, resId, this.theme)
}

fun Activity.startStatusBarColorFadingAnimation(
  fromColor: Int,
  toColor: Int,
  animationDuration: Long
) {
  // ArgbEvaluator interpolates each colour channel, and every frame's value is applied straight to
  // the status bar.
  val statusBarUpdateAnimator = ValueAnimator.ofObject(ArgbEvaluator(), fromColor, toColor)
  statusBarUpdateAnimator.addUpdateListener { animator ->
    this.setStatusBarColor2(animator.animatedValue as Int)
  }
  statusBarUpdateAnimator.duration = animationDuration
  statusBarUpdateAnimator.start()
}
