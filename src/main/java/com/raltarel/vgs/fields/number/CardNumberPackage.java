/*
 * Registers the card-number native module and view manager with React Native, with one
 * CardNumberManager shared between them.
 */
package com.raltarel.vgs.fields.number;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import events.FieldListener;

import java.util.Arrays;
import java.util.List;

public class CardNumberPackage implements ReactPackage {

  private FieldListener listener;
  private CardNumberManager manager;

  public CardNumberPackage(FieldListener listener) {
    this.listener = listener;
  }

  @NonNull
  @Override
  public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
    // Lazy creation in both methods lets either one run first while the other reuses the manager.
    // The module and the view manager list therefore get the same instance.
    if (manager == null) {
      manager = new CardNumberManager(listener);
    }

    return Arrays.asList(
      new CardNumberModule(reactContext, manager)
    );
  }

  @NonNull
  @Override
  public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
    if (manager == null) {
      manager = new CardNumberManager(listener);
    }

    return Arrays.asList(
      manager
    );
  }

}
