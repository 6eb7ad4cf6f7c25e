/*
 * Empty implementation of the marker interface with no members; EventBridge holds one instance of
 * it.
 */
package bridge.api;

final class EventBridgeMarkerImpl implements EventBridge.EventBridgeMarker {
}
