/*
 * Marker type with no members of its own, narrowing SharedMarker.
 */
package app.markers

interface ScopedMarker : SharedMarker
