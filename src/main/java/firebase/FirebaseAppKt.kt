/*
 * Adds an AppScope extension returning FirebaseApp.getInstance(), so callers can write
 * AppScope.getFirebaseApp().
 */
package firebase

import firebase.FirebaseApp

fun AppScope.getFirebaseApp(): FirebaseApp = FirebaseApp.getInstance()
