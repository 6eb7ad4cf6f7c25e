/*
 * Carries a refresh event: a required view id and source, plus an optional id. The Bundle
 * constructor enforces the two required keys. toBundle writes id only when it is set. Parcelling
 * and unparcelling both pass through a Bundle, so the same constructor validates data arriving
 * from a parcel.
 */
package com.midemex.shoppingapi.ern.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class OnRefreshData implements Parcelable, Bridgeable {

  private String id;
  private String source;
  private String viewId;

  public OnRefreshData(Bundle input) {
    if (input.get("viewId") == null) {
      throw new IllegalArgumentException("viewId property is required");
    }
    // viewId is checked before source, so when both are missing the exception names viewId.
    if (input.get("source") == null) {
      throw new IllegalArgumentException("source property is required");
    }
    this.viewId = input.getString("viewId");
    this.source = input.getString("source");
    // id is optional, and a missing key leaves it null.
    this.id = input.getString("id");
  }

  public String getId() {
    return this.id;
  }

  public String getSource() {
    return this.source;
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
    out.putString("source", this.source);
    // Leaving a null id out keeps containsKey("id") false on the result.
    if (this.id != null) {
      out.putString("id", this.id);
    }
    return out;
  }

  public static final Creator<OnRefreshData> CREATOR =
      new Creator<OnRefreshData>() {

        // Rebuilds through the Bundle constructor, so the required-key checks apply.
        @Override
        public OnRefreshData createFromParcel(Parcel source) {
          return new OnRefreshData(source);
        }

        @Override
        public OnRefreshData[] newArray(int size) {
          return new OnRefreshData[size];
        }
      };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeBundle(this.toBundle());
  }

  private OnRefreshData() {}

  private OnRefreshData(Parcel in) {
    this(in.readBundle());
  }
}
