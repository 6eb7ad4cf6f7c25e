/*
 * Describes a chosen delivery slot, with a start string, a reservation flag and a slot id, for the
 * bridge and Parcels. Java callers use the builder, which takes all three values at once; bridge
 * input goes through the Bundle constructor, which requires every key. Both Parcel directions go
 * through toBundle and that constructor.
 */
package com.midemex.coreapi.ern.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class SelectedDeliverySlot implements Parcelable, Bridgeable {

  //Properties
  private String windowStart;
  private Boolean isReserved;
  private String slotId;

  //Builder
  public static class SelectedDeliverySlotBuilder {
    private final String windowStart;
    private final Boolean isReserved;
    private final String slotId;

    /**
     * No checks are made here; the three keys are only enforced when an instance is read from a
     * Bundle.
     */
    public SelectedDeliverySlotBuilder(
          String windowStart,
          Boolean isReserved,
          String slotId) {
      this.windowStart = windowStart;
      this.isReserved = isReserved;
      this.slotId = slotId;
    }

    public SelectedDeliverySlot build() {
      return new SelectedDeliverySlot(this);
    }
  }

  //Constructor
  private SelectedDeliverySlot(SelectedDeliverySlotBuilder builder) {
    this.windowStart = builder.windowStart;
    this.isReserved = builder.isReserved;
    this.slotId = builder.slotId;
  }

  //Default Constructor
  private SelectedDeliverySlot() {}

  //Parcelable Implementation
  private SelectedDeliverySlot(Parcel in) {
    this(in.readBundle());
  }

  public static final Creator<SelectedDeliverySlot> CREATOR =
      new Creator<SelectedDeliverySlot>() {
        @Override
        public SelectedDeliverySlot createFromParcel(Parcel in) {
          return new SelectedDeliverySlot(in);
        }

        @Override
        public SelectedDeliverySlot[] newArray(int size) {
          return new SelectedDeliverySlot[size];
        }
      };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeBundle(toBundle());
  }

  //Bridgeable Implementation
  public SelectedDeliverySlot(Bundle bundle) {
    if (!bundle.containsKey("windowStart")) {
      throw new IllegalArgumentException("windowStart property is required");
    }
    // containsKey checks presence only, so keys mapped to null pass these checks.
    if (!bundle.containsKey("isReserved")) {
      throw new IllegalArgumentException("isReserved property is required");
    }
    if (!bundle.containsKey("slotId")) {
      throw new IllegalArgumentException("slotId property is required");
    }
    this.windowStart = bundle.getString("windowStart");
    // getBoolean yields a primitive that is boxed into the field, so a stored true or false comes
    // back with the same value.
    this.isReserved = bundle.containsKey("isReserved") ? bundle.getBoolean("isReserved") : null;
    this.slotId = bundle.getString("slotId");
  }

  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    bundle.putString("windowStart", windowStart);
    // putSerializable stores the Boolean object itself, so a null flag can be written; getBoolean
    // in the Bundle constructor reads a stored Boolean back.
    bundle.putSerializable("isReserved", isReserved);
    bundle.putString("slotId", slotId);
    return bundle;
  }

  @Override
  public String toString() {
    // isReserved prints unquoted as true, false or null, while the two strings are quoted.
    return "{"
        + "windowStart:" + (windowStart != null ? "\"" + windowStart + "\"" : null) + ","
        + "isReserved:" + isReserved + ","
        + "slotId:" + (slotId != null ? "\"" + slotId + "\"" : null)
        + "}";
  }

}
