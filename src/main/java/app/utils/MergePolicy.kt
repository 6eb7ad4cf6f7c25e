package app.utils

/**
 * Passed down through map deepMerge, but only the list merge reads it.
 */
enum class MergePolicy{
    OVERWRITE,MERGE
}
