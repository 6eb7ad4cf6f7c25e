/*
 * Empty marker implementation with no behavior, instantiated once by BridgeRegistry.
 */
package app.bridge3;

final class NoOpBridge implements BridgeRegistry.BridgeMarker {
    NoOpBridge() {
    }
}
