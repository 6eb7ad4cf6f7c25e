package zh

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

object FragmentUtils {
    /** The fragment [fragmentManager] holds in the container (or fragment tag) with [id]. */
    fun findFragment(fragmentManager: FragmentManager, id: Int): Fragment? = fragmentManager.findFragmentById(id)
}
