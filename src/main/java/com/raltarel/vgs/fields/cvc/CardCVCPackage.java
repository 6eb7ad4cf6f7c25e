/*
 * Registers the CVC native module and view manager with React Native, with one CardCVCManager
 * shared by both lists.
 */
package com.raltarel.vgs.fields.cvc;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import events.FieldListener;

import java.util.Arrays;
import java.util.List;

public class CardCVCPackage implements ReactPackage {

  private FieldListener listener;
  private CardCVCManager manager;

  public CardCVCPackage(FieldListener listener) {
    this.listener = listener;
  }

  @NonNull
  @Override
  public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
    // Both create methods build the manager lazily, so whichever one React calls first creates it
    // and the other reuses it. As a result the module and the view manager refer to one instance.
    if (manager == null) {
      manager = new CardCVCManager(listener);
    }

    return Arrays.asList(
      new CardCVCModule(reactContext, manager)
    );
  }

  @NonNull
  @Override
  public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
    if (manager == null) {
      manager = new CardCVCManager(listener);
    }

    return Arrays.asList(
      manager
    );
  }

}
