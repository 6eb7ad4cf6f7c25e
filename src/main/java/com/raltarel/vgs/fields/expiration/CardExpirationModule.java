/*
 * Native module that shares the name VGSExpDateTextField with the view manager; it accepts the
 * manager argument but does not store it.
 */
package com.raltarel.vgs.fields.expiration;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class CardExpirationModule extends ReactContextBaseJavaModule {

  public CardExpirationModule(ReactApplicationContext reactApplicationContext, CardExpirationManager manager) {
    super(reactApplicationContext);
  }

  @NonNull
  @Override
  public String getName() {
    return "VGSExpDateTextField";
  }
}
