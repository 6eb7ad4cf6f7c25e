/*
 * Carries a snackbar request. The view id, message and page id are required strings, while a
 * nested params Bundle and a numeric duration are optional. The Bundle constructor enforces the
 * three required keys and reads the optional ones as null when absent. toBundle adds params and
 * duration only when they are set. Parcelling serializes toBundle() and unparcelling goes back
 * through the same constructor, so the checks and the optional handling match on both paths.
 */
package com.midemex.shoppingapi.ern.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;
import com.walmartlabs.electrode.reactnative.bridge.util.BridgeArguments;

public class OnShowSnackbarData implements Parcelable, Bridgeable {

  private Integer duration;
  private String message;
  private String pageId;
  private Bundle params;
  private String viewId;

  public OnShowSnackbarData(Bundle input) {
    // A missing key and a key mapped to null both throw. The checks run in order: viewId, message,
    // pageId.
    if (input.get("viewId") == null) {
      throw new IllegalArgumentException("viewId property is required");
    }
    if (input.get("message") == null) {
      throw new IllegalArgumentException("message property is required");
    }
    if (input.get("pageId") == null) {
      throw new IllegalArgumentException("pageId property is required");
    }
    this.viewId = input.getString("viewId");
    this.message = input.getString("message");
    this.pageId = input.getString("pageId");
    // params is stored only when the key exists, otherwise it stays null.
    this.params = input.containsKey("params") ? input.getBundle("params") : null;
    // duration is optional: a null number leaves the field null. A present value is narrowed with
    // intValue(), so 2.7 would become 2.
    this.duration =
        BridgeArguments.getNumberValue(input, "duration") == null
            ? null
            : BridgeArguments.getNumberValue(input, "duration").intValue();
  }

  public String getMessage() {
    return this.message;
  }

  public String getPageId() {
    return this.pageId;
  }

  public Bundle getParams() {
    return this.params;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getViewId() {
    return this.viewId;
  }

  @Override
  public Bundle toBundle() {
    Bundle out = new Bundle();
    out.putString("viewId", this.viewId);
    out.putString("message", this.message);
    out.putString("pageId", this.pageId);
    // The optional values are written only when set, and duration goes out as a primitive int.
    if (this.params != null) {
      out.putBundle("params", this.params);
    }
    if (this.duration != null) {
      out.putInt("duration", this.duration);
    }
    return out;
  }

  public static final Creator<OnShowSnackbarData> CREATOR =
      new Creator<OnShowSnackbarData>() {

        // Rebuilds through the Bundle constructor, so the required checks and the optional reads
        // repeat.
        @Override
        public OnShowSnackbarData createFromParcel(Parcel source) {
          return new OnShowSnackbarData(source);
        }

        // Allocates typed arrays for the Parcelable.Creator contract.
        @Override
        public OnShowSnackbarData[] newArray(int size) {
          return new OnShowSnackbarData[size];
        }
      };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeBundle(this.toBundle());
  }

  private OnShowSnackbarData() {}

  private OnShowSnackbarData(Parcel in) {
    this(in.readBundle());
  }
}
