// Stand-in for Electrode Native's bridge (com.walmartlabs.electrode.reactnative.bridge.RequestHandlerHandle):
// the registration of a request handler; unregister() removes it.
package com.walmartlabs.electrode.reactnative.bridge;

public interface RequestHandlerHandle {
    boolean unregister();
}
