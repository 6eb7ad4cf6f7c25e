/*
 * Holds a request to add an article. The view id, article id and count are required, while
 * contexts and orderline id are optional strings. The Bundle constructor validates the required
 * keys. The Parcel path reads a Bundle and feeds it to that same constructor, and writeToParcel
 * goes through toBundle(). toBundle writes the optional keys only when they are set, so an absent
 * field is still absent after a round trip instead of appearing as a key.
 */
package com.midemex.shoppingapi.ern.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;
import com.walmartlabs.electrode.reactnative.bridge.util.BridgeArguments;

public class AddArticleData implements Parcelable, Bridgeable {

  private String articleId;
  private String contexts;
  private Integer count;
  private String orderlineId;
  private String viewId;

  public AddArticleData(Bundle input) {
    // A missing key and a key mapped to null both fail here. The checks run in order: viewId, then
    // articleId, then count.
    if (input.get("viewId") == null) {
      throw new IllegalArgumentException("viewId property is required");
    }
    if (input.get("articleId") == null) {
      throw new IllegalArgumentException("articleId property is required");
    }
    if (input.get("count") == null) {
      throw new IllegalArgumentException("count property is required");
    }
    this.viewId = input.getString("viewId");
    this.articleId = input.getString("articleId");
    // count is read as a number and narrowed with intValue(), so a stored 2.7 would become 2.
    this.count =
        BridgeArguments.getNumberValue(input, "count") == null
            ? null
            : BridgeArguments.getNumberValue(input, "count").intValue();
    // Both optional values are read without a check, and a missing key leaves the field null.
    this.contexts = input.getString("contexts");
    this.orderlineId = input.getString("orderlineId");
  }

  public String getArticleId() {
    return this.articleId;
  }

  public String getContexts() {
    return this.contexts;
  }

  public Integer getCount() {
    return this.count;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getOrderlineId() {
    return this.orderlineId;
  }

  public String getViewId() {
    return this.viewId;
  }

  @Override
  public Bundle toBundle() {
    Bundle out = new Bundle();
    out.putString("viewId", this.viewId);
    out.putString("articleId", this.articleId);
    // count is written as a primitive int whatever numeric type it arrived as.
    out.putInt("count", this.count);
    // Optional keys are added only when non-null, so containsKey on the result is true only for
    // fields that were actually supplied.
    if (this.contexts != null) {
      out.putString("contexts", this.contexts);
    }
    if (this.orderlineId != null) {
      out.putString("orderlineId", this.orderlineId);
    }
    return out;
  }

  public static final Creator<AddArticleData> CREATOR =
      new Creator<AddArticleData>() {

        // Rebuilds through the Bundle constructor, so the required-key checks apply to parcelled
        // data too.
        @Override
        public AddArticleData createFromParcel(Parcel source) {
          return new AddArticleData(source);
        }

        // Part of the Parcelable.Creator contract, used to allocate typed arrays.
        @Override
        public AddArticleData[] newArray(int size) {
          return new AddArticleData[size];
        }
      };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeBundle(this.toBundle());
  }

  private AddArticleData() {}

  private AddArticleData(Parcel in) {
    this(in.readBundle());
  }
}
