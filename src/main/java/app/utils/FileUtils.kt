/*
 * Builds a FileState for a content Uri, taking the MIME type from the content resolver and the
 * display name and size from the first row of a resolver query.
 */
package app.utils

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import app.fieldcontent.FileState

internal fun Uri.parseFile(context:Context,fieldName:String):FileState{
    val mimeType = context.contentResolver.getType(this)
    val filePair = context.contentResolver.query(this,null,null,null,null)?.use { cursor ->
        val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
        cursor.moveToFirst()
        cursor.getString(nameIndex) to cursor.getLong(sizeIndex)
    } ?: "" to 0L
    return FileState(displayName = filePair.first,size = filePair.second,mimeType = mimeType,forField = fieldName)
}
