/*
 * Wraps a required id string and an optional nested Bundle of data so the pair can be passed as a
 * Bundle through the bridge or parcelled. The Bundle constructor is the only path that sets
 * fields. The Parcel constructor reads a Bundle and hands it to that constructor, and
 * writeToParcel writes toBundle(), so a parcel round trip runs the same id check again.
 */
package com.midemex.profileapi.ern.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class NavigationData implements Parcelable, Bridgeable {

  private Bundle data;
  private String id;

  public NavigationData(Bundle input) {
    // Only the key's presence is tested here, so an id key mapped to null is accepted and leaves
    // id null.
    if (!input.containsKey("id")) {
      throw new IllegalArgumentException("id property is required");
    }
    this.id = input.getString("id");
    // A missing data key leaves data null, and toBundle then leaves the key out.
    this.data = input.containsKey("data") ? input.getBundle("data") : null;
  }

  public Bundle getData() {
    return this.data;
  }

  public String getId() {
    return this.id;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public Bundle toBundle() {
    Bundle out = new Bundle();
    out.putString("id", this.id);
    if (this.data != null) {
      out.putBundle("data", this.data);
    }
    return out;
  }

  @Override
  public String toString() {
    StringBuilder out = new StringBuilder();
    out.append("{");
    // The id is quoted when present, and otherwise the literal null is printed. For example, id
    // "a" with no data gives {id:"a",data:null}.
    out.append("id:").append(this.id != null ? "\"" + this.id + "\"" : null);
    out.append(",data:").append(this.data);
    out.append("}");
    return out.toString();
  }

  public static final Creator<NavigationData> CREATOR =
      new Creator<NavigationData>() {

        @Override
        public NavigationData createFromParcel(Parcel source) {
          return new NavigationData(source);
        }

        @Override
        public NavigationData[] newArray(int size) {
          return new NavigationData[size];
        }
      };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeBundle(this.toBundle());
  }

  private NavigationData() {}

  private NavigationData(Parcel in) {
    this(in.readBundle());
  }
}
