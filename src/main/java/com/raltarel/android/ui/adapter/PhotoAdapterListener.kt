package com.raltarel.android.ui.adapter

import android.net.Uri

/** Told of a tap on a photo tile of a photo list (the photo's uri, or the add-photo tile's). */
interface PhotoAdapterListener {
    fun onPhotoClicked(item: Uri)
}
