package com.raltarel.android.picnicfusion.model;

import dk.e_2;

import javax.inject.Provider;

public final class SellingUnitMutationContextDeserializer_Factory implements Provider {
  private final Provider<e_2> gsonProvider;

  public SellingUnitMutationContextDeserializer_Factory(Provider<e_2> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  @Override
  public SellingUnitMutationContextDeserializer get() {
    return newInstance(gsonProvider.get());
  }

  public static SellingUnitMutationContextDeserializer_Factory create(
      Provider<e_2> gsonProvider) {
    return new SellingUnitMutationContextDeserializer_Factory(gsonProvider);
  }

  /**
   * Builds the deserializer directly from an already obtained dependency.
   */
  public static SellingUnitMutationContextDeserializer newInstance(e_2 gson) {
    return new SellingUnitMutationContextDeserializer(gson);
  }
}
