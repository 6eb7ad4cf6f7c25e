// Stand-in for React Native (com.facebook.react.bridge.JavaScriptModule): a module on the JavaScript
// side that native code calls through ReactContext.getJSModule.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
