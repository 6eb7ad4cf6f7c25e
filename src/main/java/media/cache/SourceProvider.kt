package media.cache

import app.fieldcontent.FileState

/**
 * Exposes the file states currently held as sources.
 */
interface SourceProvider {

    fun getSources(): List<FileState>
}
