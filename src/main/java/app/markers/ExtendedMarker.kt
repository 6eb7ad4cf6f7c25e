/*
 * Marker type with no members of its own, narrowing Marker.
 */
package app.markers

interface ExtendedMarker : Marker
