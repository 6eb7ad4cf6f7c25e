/*
 * Saves, clears and loads a snapshot; get may yield null.
 */
package app.timesync

interface ResponseStore {
    fun save(response: ExtraContextProvider.Snapshot)
    fun clear()
    fun get(): ExtraContextProvider.Snapshot?
}
