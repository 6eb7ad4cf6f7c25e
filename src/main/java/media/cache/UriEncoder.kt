package media.cache

import android.net.Uri

/**
 * Maps parameters to a field name and URI string, and encodes URI content as text.
 */
interface UriEncoder {

    fun resolve(map: HashMap<String, Any>): Pair<String, String>?

    fun encode(uri: Uri): String
}
