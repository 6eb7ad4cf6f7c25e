/*
 * Declares an empty singleton that is the receiver of the getFirebaseApp extension.
 */
package firebase

object AppScope
