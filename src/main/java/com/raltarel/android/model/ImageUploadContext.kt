package com.raltarel.android.model

/**
 * Context of an image upload.
 */
enum class ImageUploadContext {
    /** images that are part of order rating */
    ORDER_RATING,

    /** images that are part of user defined bundle */
    USER_DEFINED_BUNDLE
}
