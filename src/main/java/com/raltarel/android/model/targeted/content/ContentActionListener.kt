package com.raltarel.android.model.targeted.content

/**
 * Told when the user picks one of a targeted content's actions.
 */
interface ContentActionListener {
    fun onGoToMyStore()

    fun onDone()
}
