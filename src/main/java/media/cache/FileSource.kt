package media.cache

import loader.Loader

/**
 * Loader keyed by field name; each entry pairs a key with its cached text, which may be null.
 */
interface FileSource : Loader<String, String> {

    fun bindParams(map: HashMap<String, Any>)

    fun getEntries(): Collection<Pair<String, String?>>
}
