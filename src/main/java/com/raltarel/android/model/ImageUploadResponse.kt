package com.raltarel.android.model

/**
 * Image upload id created on succesful image upload
 *
 * @constructor Constructor that initial model
 */
data class ImageUploadResponse(
    /** Id of the uploaded image. */
    val id: String,
    /** Url prefix for image. */
    val urlPrefix: String,
)
