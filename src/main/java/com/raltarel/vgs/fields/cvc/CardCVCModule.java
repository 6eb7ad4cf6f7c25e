/*
 * Native module registered under the same name as the CVC view manager; it supplies only that name
 * and does not keep the manager it receives.
 */
package com.raltarel.vgs.fields.cvc;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class CardCVCModule extends ReactContextBaseJavaModule {

  public CardCVCModule(ReactApplicationContext reactApplicationContext, CardCVCManager manager) {
    super(reactApplicationContext);
  }

  @NonNull
  @Override
  public String getName() {
    return "VGSCVCTextField";
  }
}
