package com.raltarel.android.util

import android.content.Context
import java.io.File

/**
 * Where the app keeps the files it writes itself (PhotoEditFragment saves edited photos under it).
 */
object ActivityLauncher {
    fun getStorageDirectory(context: Context): File = context.getExternalFilesDir(null) ?: context.filesDir
}
