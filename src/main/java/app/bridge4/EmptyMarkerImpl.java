/*
 * Implements the memberless EmptyMarker; ErnBridge creates one instance at class load.
 */
package app.bridge4;

final class EmptyMarkerImpl implements ErnBridge.EmptyMarker {

}
