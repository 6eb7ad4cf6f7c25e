/*
 * Carries a view id and the start and end of a time window, all required and all stored as
 * strings. The constructor checks only that each value is present. It does not parse the bounds or
 * compare them, so a start later than the end is accepted. Parcelling writes toBundle() and
 * reading back goes through the same Bundle constructor, so the presence checks apply on both
 * paths.
 */
package com.midemex.shoppingapi.ern.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class OnAddToCalendarData implements Parcelable, Bridgeable {

  private String viewId;
  private String windowEnd;
  private String windowStart;

  public OnAddToCalendarData(Bundle input) {
    // A missing key and a key mapped to null both throw. The checks run in order: viewId, then
    // windowStart, then windowEnd.
    if (input.get("viewId") == null) {
      throw new IllegalArgumentException("viewId property is required");
    }
    if (input.get("windowStart") == null) {
      throw new IllegalArgumentException("windowStart property is required");
    }
    if (input.get("windowEnd") == null) {
      throw new IllegalArgumentException("windowEnd property is required");
    }
    this.viewId = input.getString("viewId");
    // Both bounds are kept as the raw strings received, and their format is not checked here.
    this.windowStart = input.getString("windowStart");
    this.windowEnd = input.getString("windowEnd");
  }

  public String getViewId() {
    return this.viewId;
  }

  public String getWindowEnd() {
    return this.windowEnd;
  }

  public String getWindowStart() {
    return this.windowStart;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public Bundle toBundle() {
    // All three keys are written unconditionally because all three are required.
    Bundle out = new Bundle();
    out.putString("viewId", this.viewId);
    out.putString("windowStart", this.windowStart);
    out.putString("windowEnd", this.windowEnd);
    return out;
  }

  public static final Creator<OnAddToCalendarData> CREATOR =
      new Creator<OnAddToCalendarData>() {

        // Rebuilds through the Bundle constructor, so the presence checks run again.
        @Override
        public OnAddToCalendarData createFromParcel(Parcel source) {
          return new OnAddToCalendarData(source);
        }

        // Allocates typed arrays for the Parcelable.Creator contract.
        @Override
        public OnAddToCalendarData[] newArray(int size) {
          return new OnAddToCalendarData[size];
        }
      };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeBundle(this.toBundle());
  }

  private OnAddToCalendarData() {}

  private OnAddToCalendarData(Parcel in) {
    this(in.readBundle());
  }
}
