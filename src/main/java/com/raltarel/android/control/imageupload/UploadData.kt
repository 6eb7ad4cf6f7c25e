package com.raltarel.android.control.imageupload

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The photos of one delivery's feedback still to be uploaded: handed to ImageUploadService in the
 * "upload_data" extra and stored as JSON for ImageUploadJobService when an upload fails.
 */
@Parcelize
data class UploadData(val deliveryId: String, val articles: List<UploadArticle>) : Parcelable

/** One article's photo, by the path of its file on the device. */
@Parcelize
data class UploadArticle(val articleId: String, val imagePath: String) : Parcelable
