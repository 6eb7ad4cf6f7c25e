/*
 * Unchecked exception that carries only a message string.
 */
package app.timesync

class SyncException(message: String) : RuntimeException(message)
