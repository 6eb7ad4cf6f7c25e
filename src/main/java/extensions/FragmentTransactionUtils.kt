package extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import app.loading.LoadingState

import com.raltarel.android.R

/**
 * Sets only the enter and exit animations; pop animations stay unset.
 */
fun FragmentTransaction.setBottomSlideAnimations() {
  this.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_to_bottom)
}

/**
 * Finds the fragment by the passed identifier and casts it to the requested type.
 */
@Suppress("UNCHECKED_CAST")
fun <T> FragmentManager.findFragmentById(id: Int): T? =
  this.findFragmentById(id) as T?

/**
 * Checks if the fragment implements [LoadingState] and loading content. Return `false` if no
 * fragment is found.
 */
inline fun FragmentManager.isLoadingFragment(id: Int) =
  (this.findFragmentById(id) as? LoadingState)?.isLoading() ?: false

/**
 * Removes the fragment found by the passed identifier.
 */
fun FragmentManager.removeFragmentById(id: Int): Boolean {
  // Returns false when no fragment matches the id.
  return this.findFragmentById(id)?.let {
    this
      .beginTransaction()
      .remove(it)
      .commitAllowingStateLoss()
  } != null
}

/**
 * Removes the fragment found by the passed tag.
 */
fun FragmentManager.removeFragmentByTag(tag: String): Boolean {
  // Returns false when no fragment matches the tag.
  return this.findFragmentByTag(tag)?.let {
    this
      .beginTransaction()
      .remove(it)
      .commitAllowingStateLoss()
  } != null
}

/**
 * Inserts or replaces the fragment in the container designated by `id`. This is just an alias for
 * a replace transaction.
 */
fun FragmentManager.replaceFragment(fragment: Fragment, id: Int, tag: String? = null) {
  this
    .beginTransaction()
    .replace(id, fragment, tag)
    .commitAllowingStateLoss()
}

/**
 * True while a fragment sits in the container designated by `id`.
 */
fun FragmentManager.hasFragment(id: Int): Boolean = this.findFragmentById(id) != null

/**
 * Adds or replaces the fragment in the container designated by `id`.
 *
 * @param fragment                          Fragment to add or replace.
 * @param id                                Fragment container.
 * @param tag                               Tag for the fragment.
 * @param fragmentTransactionType           Transaction type.
 * @param withSlideAnimations               If it's set to `true` then fragment transaction will be
 *                                          accompanied with bottom slide animations.
 */
fun FragmentManager.commitFragment(
  fragment: Fragment,
  id: Int,
  tag: String? = null,
  fragmentTransactionType: FragmentTransactionType = FragmentTransactionType.REPLACE,
  withSlideAnimations: Boolean = false
) {
  val transaction = beginTransaction()

  // Custom animations apply only to operations added after them, so they must be set before add or
  // replace.
  if (withSlideAnimations) {
    transaction.setBottomSlideAnimations()
  }

  // Any other transaction type adds no operation, so an empty transaction is committed.
  when (fragmentTransactionType) {
    FragmentTransactionType.ADD -> transaction.add(id, fragment, tag)
    FragmentTransactionType.REPLACE -> transaction.replace(id, fragment, tag)
    else -> Unit
  }

  transaction.commit()
}
