/*
 * Marker type with no members of its own, narrowing BaseMarker.
 */
package app.markers

interface SharedMarker : BaseMarker
