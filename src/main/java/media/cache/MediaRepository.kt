package media.cache

import android.content.Context
import android.net.Uri
import android.util.LruCache
import app.fieldcontent.FileState
import app.utils.FileUtils
import errors.ErrorCode

class MediaRepository(
    private val appContext: Context,
    private val listener: ErrorListener?
) : SourceProvider, FileSource {

    companion object {

        private class MemoryLruCache(maxSize: Int) : LruCache<String, String>(maxSize)
    }

    private var encoder: UriEncoder = ContentSource(appContext)

    private val sources = mutableMapOf<String, FileState>()

    /**
     * Max size is an eighth of max heap in KiB, e.g. 256 MiB gives 32768. Without a sizeOf
     * override, LruCache counts entries against it.
     */
    val cache: LruCache<String, String>
            by lazy { MemoryLruCache((Runtime.getRuntime().maxMemory() / 1024).toInt() / 8) }

    override fun bindParams(map: HashMap<String, Any>) {
        // Content is cached under the field name before the source is set. A null result caches
        // nothing and reports FILE_NOT_FOUND.
        val resolved = encoder.resolve(map)
        resolved?.second?.let {
            val uri = Uri.parse(it)
            cache.put(resolved.first, encoder.encode(uri))
        }

        if (resolved == null) {
            listener?.onError(ErrorCode.FILE_NOT_FOUND)
        } else setSource(resolved.first, resolved.second)
    }

    /**
     * Keys whose cached value was evicted pair with null.
     */
    override fun getEntries(): Collection<Pair<String, String?>> =
        sources.keys.mapTo(mutableListOf()) { it to cache[it] }

    override fun getSources(): List<FileState> = sources.values.toList()

    override val keys: Collection<String>
        get() = sources.keys

    fun setSource(fieldName: String, uriStr: String) {
        val uri = Uri.parse(uriStr)
        val file = FileUtils.parseFile(uri, appContext, fieldName)
        file?.let {
            // Only one source is kept. A null parse leaves sources unchanged.
            sources.clear()
            sources[it.fieldName] = it
        }
    }
}
