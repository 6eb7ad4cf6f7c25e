package com.raltarel.android.debug.cards

import android.os.Build
import com.raltarel.android.debug.DebugCard

/** The device and Android version the app runs on. */
class HeaderDebugCard : DebugCard {
    override val title = "Debug"

    override fun rows() = listOf(
        "Device" to "${Build.MANUFACTURER} ${Build.MODEL}",
        "Android" to "${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})",
    )
}
