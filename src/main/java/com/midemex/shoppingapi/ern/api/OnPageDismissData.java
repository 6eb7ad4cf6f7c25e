/*
 * Carries a required view id and an optional link string. The Bundle constructor rejects a missing
 * or null viewId and accepts a missing link. toBundle includes link only when it is set, so a
 * Bundle without a link keeps that shape after a parcel round trip. The round trip goes through
 * writeToParcel, then readBundle, then the same constructor.
 */
package com.midemex.shoppingapi.ern.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class OnPageDismissData implements Parcelable, Bridgeable {

  private String link;
  private String viewId;

  public OnPageDismissData(Bundle input) {
    // viewId is the only check, and a key mapped to null also fails it.
    if (input.get("viewId") == null) {
      throw new IllegalArgumentException("viewId property is required");
    }
    this.viewId = input.getString("viewId");
    // A missing link key leaves link null.
    this.link = input.getString("link");
  }

  public String getLink() {
    return this.link;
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
    // link is written only when present, so it stays absent rather than becoming an explicit key.
    if (this.link != null) {
      out.putString("link", this.link);
    }
    return out;
  }

  public static final Creator<OnPageDismissData> CREATOR =
      new Creator<OnPageDismissData>() {

        // Goes through the Bundle constructor, so the viewId check runs on parcelled data too.
        @Override
        public OnPageDismissData createFromParcel(Parcel source) {
          return new OnPageDismissData(source);
        }

        @Override
        public OnPageDismissData[] newArray(int size) {
          return new OnPageDismissData[size];
        }
      };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeBundle(this.toBundle());
  }

  private OnPageDismissData() {}

  private OnPageDismissData(Parcel in) {
    this(in.readBundle());
  }
}
