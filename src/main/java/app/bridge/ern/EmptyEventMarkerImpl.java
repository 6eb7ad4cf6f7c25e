/*
 * Stateless implementation of the bridge holder's empty marker interface, with no members.
 */
package app.bridge.ern;

final class EmptyEventMarkerImpl implements ErnBridgeHolder.EmptyEventMarker {
}
