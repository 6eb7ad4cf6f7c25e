/*
 * Native module named VGSCardTextField, like the card-number view manager; it takes the manager
 * but keeps no reference to it.
 */
package com.raltarel.vgs.fields.number;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class CardNumberModule extends ReactContextBaseJavaModule {

  public CardNumberModule(ReactApplicationContext reactApplicationContext, CardNumberManager manager) {
    super(reactApplicationContext);
  }

  @NonNull
  @Override
  public String getName() {
    return "VGSCardTextField";
  }
}
