package app.navigation

import navigation.PresentationStyle

/**
 * Interface that manages the display mode in which the fragment container should be shown.
 */
interface PresentationModeProvider {

    /**
     * Returns the presentation mode the fragment should be shown in.
     */
    fun getPresentationMode(): PresentationStyle?
}
