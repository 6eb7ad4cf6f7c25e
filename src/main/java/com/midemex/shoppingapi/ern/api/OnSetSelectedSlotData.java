/*
 * Carries a view id and the id of a selected slot, both required strings. The Bundle constructor
 * checks only that each is present and stores both as given. Parcelling writes toBundle(), and
 * reading back passes the Bundle to the same constructor, so the checks run again after a round
 * trip.
 */
package com.midemex.shoppingapi.ern.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class OnSetSelectedSlotData implements Parcelable, Bridgeable {

  private String slotId;
  private String viewId;

  public OnSetSelectedSlotData(Bundle input) {
    // A missing key and a key mapped to null both fail. viewId is checked before slotId.
    if (input.get("viewId") == null) {
      throw new IllegalArgumentException("viewId property is required");
    }
    if (input.get("slotId") == null) {
      throw new IllegalArgumentException("slotId property is required");
    }
    this.viewId = input.getString("viewId");
    this.slotId = input.getString("slotId");
  }

  public String getSlotId() {
    return this.slotId;
  }

  public String getViewId() {
    return this.viewId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public Bundle toBundle() {
    Bundle out = new Bundle();
    // Both keys are written unconditionally because both are required.
    out.putString("viewId", this.viewId);
    out.putString("slotId", this.slotId);
    return out;
  }

  public static final Creator<OnSetSelectedSlotData> CREATOR =
      new Creator<OnSetSelectedSlotData>() {

        // Goes through the Bundle constructor, so parcelled data is checked like bridge data.
        @Override
        public OnSetSelectedSlotData createFromParcel(Parcel source) {
          return new OnSetSelectedSlotData(source);
        }

        // Allocates typed arrays for the Parcelable.Creator contract.
        @Override
        public OnSetSelectedSlotData[] newArray(int size) {
          return new OnSetSelectedSlotData[size];
        }
      };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeBundle(this.toBundle());
  }

  private OnSetSelectedSlotData() {}

  private OnSetSelectedSlotData(Parcel in) {
    this(in.readBundle());
  }
}
