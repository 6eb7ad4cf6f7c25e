/*
 * Carries a toast request with three required values: a view id, a message and a numeric duration.
 * The Bundle constructor rejects a missing or null value for any of them and narrows the duration
 * to an Integer. Parcelling writes toBundle(), and reading back goes through the same constructor,
 * so all three checks run after a round trip.
 */
package com.midemex.shoppingapi.ern.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;
import com.walmartlabs.electrode.reactnative.bridge.util.BridgeArguments;

public class OnShowToastData implements Parcelable, Bridgeable {

  private Integer duration;
  private String message;
  private String viewId;

  public OnShowToastData(Bundle input) {
    // The checks run in order: viewId, message, duration. A key mapped to null fails like a
    // missing key.
    if (input.get("viewId") == null) {
      throw new IllegalArgumentException("viewId property is required");
    }
    if (input.get("message") == null) {
      throw new IllegalArgumentException("message property is required");
    }
    if (input.get("duration") == null) {
      throw new IllegalArgumentException("duration property is required");
    }
    this.viewId = input.getString("viewId");
    this.message = input.getString("message");
    // duration is read as a number and narrowed with intValue(), so a stored 2.7 would become 2.
    this.duration =
        BridgeArguments.getNumberValue(input, "duration") == null
            ? null
            : BridgeArguments.getNumberValue(input, "duration").intValue();
  }

  public String getMessage() {
    return this.message;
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
    out.putString("viewId", this.viewId);
    out.putString("message", this.message);
    // duration is written as a primitive int whatever numeric type it arrived as.
    out.putInt("duration", this.duration);
    return out;
  }

  public static final Creator<OnShowToastData> CREATOR =
      new Creator<OnShowToastData>() {

        // Unparcelling runs the Bundle constructor, so all three required-key checks apply.
        @Override
        public OnShowToastData createFromParcel(Parcel source) {
          return new OnShowToastData(source);
        }

        // Allocates typed arrays for the Parcelable.Creator contract.
        @Override
        public OnShowToastData[] newArray(int size) {
          return new OnShowToastData[size];
        }
      };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeBundle(this.toBundle());
  }

  private OnShowToastData() {}

  private OnShowToastData(Parcel in) {
    this(in.readBundle());
  }
}
