/*
 * Carries a view id and a scroll direction, both required strings. The constructor checks only
 * that both are present. It accepts any direction text, and no set of allowed values is enforced
 * here. Parcelling serializes toBundle(), and reading back passes the Bundle to the same
 * constructor, so the presence checks repeat after a round trip.
 */
package com.midemex.shoppingapi.ern.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class OnPageScrollDirectionChangeData implements Parcelable, Bridgeable {

  private String viewId;
  private String direction;

  public OnPageScrollDirectionChangeData(Bundle input) {
    if (input.get("viewId") == null) {
      throw new IllegalArgumentException("viewId property is required");
    }
    // Only presence is checked. Any string under direction passes, and a key mapped to null fails
    // just like a missing one.
    if (input.get("direction") == null) {
      throw new IllegalArgumentException("direction property is required");
    }
    this.viewId = input.getString("viewId");
    this.direction = input.getString("direction");
  }

  public String getDirection() {
    return this.direction;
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
    // Both keys are written unconditionally because both are required.
    Bundle out = new Bundle();
    out.putString("viewId", this.viewId);
    out.putString("direction", this.direction);
    return out;
  }

  public static final Creator<OnPageScrollDirectionChangeData> CREATOR =
      new Creator<OnPageScrollDirectionChangeData>() {

        // Unparcelling runs the Bundle constructor and its checks.
        @Override
        public OnPageScrollDirectionChangeData createFromParcel(Parcel source) {
          return new OnPageScrollDirectionChangeData(source);
        }

        // Allocates typed arrays for the Parcelable.Creator contract.
        @Override
        public OnPageScrollDirectionChangeData[] newArray(int size) {
          return new OnPageScrollDirectionChangeData[size];
        }
      };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeBundle(this.toBundle());
  }

  private OnPageScrollDirectionChangeData() {}

  private OnPageScrollDirectionChangeData(Parcel in) {
    this(in.readBundle());
  }
}
