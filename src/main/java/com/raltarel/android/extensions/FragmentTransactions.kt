package com.raltarel.android.extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

object FragmentTransactions {
    /** The fragment shown in the container [containerId], if any. */
    fun findFragment(fragmentManager: FragmentManager, containerId: Int): Fragment? =
        fragmentManager.findFragmentById(containerId)
}
