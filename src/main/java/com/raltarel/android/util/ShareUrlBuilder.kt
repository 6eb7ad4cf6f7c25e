package com.raltarel.android.util

import android.net.Uri

/**
 * The link shared with an invite: the share URL carrying the id of the registered message, so the
 * backend can tell which message a friend came through.
 */
object ShareUrlBuilder {
    fun build(shareUrl: String, messageId: String): String =
        Uri.parse(shareUrl).buildUpon().appendQueryParameter("message_id", messageId).build().toString()
}
