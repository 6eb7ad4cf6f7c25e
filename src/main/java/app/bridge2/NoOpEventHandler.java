/*
 * Provides an empty EventHandler implementation, created once as a static in EventBridgeRegistry.
 */
package app.bridge2;

final class NoOpEventHandler implements EventBridgeRegistry.EventHandler {}
