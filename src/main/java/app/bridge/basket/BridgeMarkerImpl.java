/*
 * Empty implementation of the marker interface; BasketBridge holds one instance of it in a private
 * static field.
 */
package app.bridge.basket;

final class BridgeMarkerImpl implements BasketBridge.BridgeMarker {
}
