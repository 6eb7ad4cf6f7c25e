/*
 * Registers the expiration-date native module and view manager with React Native around a single
 * CardExpirationManager.
 */
package com.raltarel.vgs.fields.expiration;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import events.FieldListener;

import java.util.Arrays;
import java.util.List;

public class CardExpirationPackage implements ReactPackage {

  private FieldListener listener;
  private CardExpirationManager manager;

  public CardExpirationPackage(FieldListener listener) {
    this.listener = listener;
  }

  @NonNull
  @Override
  public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
    // Both create methods build the manager lazily, so whichever one React calls first creates it.
    // The module and the view manager list then end up with the same instance.
    if (manager == null) {
      manager = new CardExpirationManager(listener);
    }

    return Arrays.asList(
      new CardExpirationModule(reactContext, manager)
    );
  }

  @NonNull
  @Override
  public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
    if (manager == null) {
      manager = new CardExpirationManager(listener);
    }

    // Arrays.asList returns a fixed-size list holding that one manager.
    return Arrays.asList(
      manager
    );
  }

}
