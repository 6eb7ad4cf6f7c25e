package com.raltarel.android.ui.adapter

import android.net.Uri

/** MissingProductAdapter's click listener for photo tiles: passes the tapped tile's uri to [listener]. */
class PhotoAdapterCallbacks(private val listener: PhotoAdapterListener) {
    fun onItemClicked(item: Uri) = listener.onPhotoClicked(item)
}
