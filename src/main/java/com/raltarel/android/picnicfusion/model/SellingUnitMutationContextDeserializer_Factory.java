/*
 * Supplies SellingUnitMutationContextDeserializer instances from a Gson provider, either through
 * the instance get method or the static create and newInstance helpers.
 */
package com.raltarel.android.picnicfusion.model;

import com.google.gson.Gson;

import javax.inject.Provider;

public final class SellingUnitMutationContextDeserializer_Factory implements Provider<SellingUnitMutationContextDeserializer> {
  private final Provider<Gson> gsonProvider;

  public SellingUnitMutationContextDeserializer_Factory(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  /**
   * Asks the Gson provider afresh on every call and builds a new deserializer each time.
   */
  @Override
  public SellingUnitMutationContextDeserializer get() {
    return newInstance(gsonProvider.get());
  }

  public static SellingUnitMutationContextDeserializer_Factory create(
      Provider<Gson> gsonProvider) {
    return new SellingUnitMutationContextDeserializer_Factory(gsonProvider);
  }

  public static SellingUnitMutationContextDeserializer newInstance(Gson gson) {
    return new SellingUnitMutationContextDeserializer(gson);
  }
}
