/*
 * SyncCallback whose every method does nothing, for when sync events need no handling.
 */
package sync

import syncapi.SyncCallback
import syncmodel.SyncItem

class NoOpSyncListener : SyncCallback {

    override fun flush() {
    }

    override fun close() {
    }

    override fun onItems(item: List<SyncItem>?) {
    }

    override fun start() {
    }
}
