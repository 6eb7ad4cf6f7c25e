/*
 * Receives non-null phone numbers forwarded by PhoneNumberScreen, annotated for main-thread use.
 */
package app.profile.ui

import androidx.annotation.MainThread

interface PhoneNumberCallback {
    @MainThread fun accept(phoneNumber: String)
}
