package media.cache

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.BaseColumns
import android.provider.DocumentsContract
import android.util.Base64
import java.io.File
import java.io.FileOutputStream

class ContentSource(private val context: Context) : UriEncoder {

    private var resolver = (context as Activity).contentResolver

    private val cacheDir = context.cacheDir
    private var pageKey = -1L

    private var fieldName = ""

    /**
     * Looks up the entry keyed by pageKey as text. State is reset after every call, whether a pair
     * or null is returned.
     */
    override fun resolve(map: HashMap<String, Any>): Pair<String, String>? {
        return map[pageKey.toString()]?.toString().let { uriStr ->
            val uri = if (uriStr.isNullOrEmpty()) null else Uri.parse(uriStr)
            if (uri != null) {
                when {
                    // A document URI must expose a document-id column. Any other URI qualifies
                    // only through an _ID column.
                    DocumentsContract.isDocumentUri(context, uri) && uri.hasDocumentIdColumn() ->
                        fieldName to uri.toString()

                    uri.hasIdColumn() ->
                        fieldName to uri.toString()

                    else -> null
                }
            } else null
        }.also { reset() }
    }

    override fun encode(uri: Uri): String {
        // NO_WRAP keeps the Base64 text on a single line.
        return uri.let { it.readAsBytes() }.encodeBase64()
    }

    private fun Uri.hasIdColumn() =
        hasColumn(BaseColumns._ID)

    private fun Uri.hasDocumentIdColumn() =
        hasColumn(DocumentsContract.Document.COLUMN_DOCUMENT_ID)

    // Copies the content into a temp file in the cache dir, then reads the file back.
    private fun Uri.readAsBytes(): ByteArray =
        run { File.createTempFile("prefix", "extension", cacheDir) }.also { file ->
            val inputStream = resolver.openInputStream(this)!!
            val outputStream = FileOutputStream(file)

            val buffer = ByteArray(1024)
            var length: Int = inputStream.read(buffer)

            // read returns -1 at end of stream, so the loop also ends on 0.
            while (length > 0) {
                outputStream.write(buffer, 0, length)
                length = inputStream.read(buffer)
            }

            outputStream.close()
            inputStream.close()
        }.readBytes()

    /**
     * Null bytes give an empty string.
     */
    private fun ByteArray?.encodeBase64(): String {
        return this?.let { Base64.encodeToString(it, Base64.NO_WRAP) }.orEmpty()
    }

    private fun reset() {
        pageKey = -1
        fieldName = ""
    }

    /**
     * True only when the query yields a cursor with at least one row. A null cursor gives false,
     * and the cursor is closed either way.
     */
    private fun Uri.hasColumn(column: String): Boolean {
        val cursor: Cursor? = resolver.query(this, arrayOf(column), null, null, null)
        return cursor?.run { moveToFirst() }.also { cursor?.close() } ?: false
    }
}
