package app.loading

/**
 * Marks a fragment that is placed as an overlay on top of another screen (OverlayFragment).
 */
interface OverlayHost
