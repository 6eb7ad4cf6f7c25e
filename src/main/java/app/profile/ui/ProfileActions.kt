/*
 * Actions that PhoneNumberScreen triggers from bridge events, all annotated for the main thread.
 */
package app.profile.ui

import androidx.annotation.MainThread

interface ProfileActions {
    @MainThread fun onRefresh()
    @MainThread fun onPrimaryAction()
    @MainThread fun onSecondaryAction()
    @MainThread fun onTertiaryAction()
}
