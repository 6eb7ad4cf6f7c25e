/*
 * Carries a view id and a list of selected search filter strings, both required. In the Bundle the
 * filters are held under one key as a string array, while inside the object they are a
 * List<String>. The constructor converts the array with BridgeArguments.getList, and toBundle
 * writes the list back with updateBundleWithList. Parcelling goes through toBundle(), and reading
 * back goes through the same constructor.
 */
package com.midemex.shoppingapi.ern.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;
import com.walmartlabs.electrode.reactnative.bridge.util.BridgeArguments;

import java.util.List;

public class OnSearchFiltersSelectedData implements Parcelable, Bridgeable {

  private List<String> selectedSearchFilters;
  private String viewId;

  public OnSearchFiltersSelectedData(Bundle input) {
    // A missing key and a null value both throw for either field. viewId is checked first.
    if (input.get("viewId") == null) {
      throw new IllegalArgumentException("viewId property is required");
    }
    if (input.get("selectedSearchFilters") == null) {
      throw new IllegalArgumentException("selectedSearchFilters property is required");
    }
    this.viewId = input.getString("viewId");
    // The filters are read as a String array and turned into a List<String> by
    // BridgeArguments.getList.
    this.selectedSearchFilters =
        input.containsKey("selectedSearchFilters")
            ? BridgeArguments.getList(
                input.getStringArray("selectedSearchFilters"), String.class)
            : null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public Bundle toBundle() {
    Bundle out = new Bundle();
    out.putString("viewId", this.viewId);
    // updateBundleWithList writes the list under the same key that the constructor reads.
    BridgeArguments.updateBundleWithList(this.selectedSearchFilters, out, "selectedSearchFilters");
    return out;
  }

  public static final Creator<OnSearchFiltersSelectedData> CREATOR =
      new Creator<OnSearchFiltersSelectedData>() {

        // Unparcelling goes through the Bundle constructor and its checks.
        @Override
        public OnSearchFiltersSelectedData createFromParcel(Parcel source) {
          return new OnSearchFiltersSelectedData(source);
        }

        // Allocates typed arrays for the Parcelable.Creator contract.
        @Override
        public OnSearchFiltersSelectedData[] newArray(int size) {
          return new OnSearchFiltersSelectedData[size];
        }
      };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeBundle(this.toBundle());
  }

  private OnSearchFiltersSelectedData() {}

  private OnSearchFiltersSelectedData(Parcel in) {
    this(in.readBundle());
  }
}
