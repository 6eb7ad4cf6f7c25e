/*
 * Carries four required values between a Bundle and a Parcel: a view id, an article id, a count
 * and the id of an unavailable article. The Bundle constructor is the only validating path. The
 * Parcel constructor reads a Bundle and delegates to it, and writeToParcel serializes through
 * toBundle(), so every parcel round trip checks all four fields again. Because none of the fields
 * is optional, toBundle writes every key without null checks.
 */
package com.midemex.shoppingapi.ern.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;
import com.walmartlabs.electrode.reactnative.bridge.util.BridgeArguments;

public class AddAlternativeArticleData implements Parcelable, Bridgeable {

  private String articleId;
  private Integer count;
  private String unavailableArticleId;
  private String viewId;

  public AddAlternativeArticleData(Bundle input) {
    // get(...) == null rejects both a missing key and a key explicitly mapped to null. The checks
    // run in this order, so when several keys are missing, the exception names the first one.
    if (input.get("viewId") == null) {
      throw new IllegalArgumentException("viewId property is required");
    }
    if (input.get("articleId") == null) {
      throw new IllegalArgumentException("articleId property is required");
    }
    if (input.get("count") == null) {
      throw new IllegalArgumentException("count property is required");
    }
    if (input.get("unavailableArticleId") == null) {
      throw new IllegalArgumentException("unavailableArticleId property is required");
    }
    this.viewId = input.getString("viewId");
    this.articleId = input.getString("articleId");
    // count is read as a number and narrowed with intValue(), so a stored 2.7 would become 2.
    this.count =
        BridgeArguments.getNumberValue(input, "count") == null
            ? null
            : BridgeArguments.getNumberValue(input, "count").intValue();
    this.unavailableArticleId = input.getString("unavailableArticleId");
  }

  public String getArticleId() {
    return this.articleId;
  }

  public Integer getCount() {
    return this.count;
  }

  public String getUnavailableArticleId() {
    return this.unavailableArticleId;
  }

  /**
   * Returns 0 because the parcelled content is a plain Bundle and carries no file descriptors.
   */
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
    out.putString("articleId", this.articleId);
    // count is written back as a primitive int, so readers of this Bundle always see an int rather
    // than the numeric type that came in.
    out.putInt("count", this.count);
    out.putString("unavailableArticleId", this.unavailableArticleId);
    return out;
  }

  public static final Creator<AddAlternativeArticleData> CREATOR =
      new Creator<AddAlternativeArticleData>() {

        // Goes through the private Parcel constructor, so instances rebuilt from a parcel pass the
        // same required-field checks as those built from a bridge Bundle.
        @Override
        public AddAlternativeArticleData createFromParcel(Parcel source) {
          return new AddAlternativeArticleData(source);
        }

        // Required by Parcelable.Creator so the platform can allocate typed arrays when reading
        // arrays of this type.
        @Override
        public AddAlternativeArticleData[] newArray(int size) {
          return new AddAlternativeArticleData[size];
        }
      };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeBundle(this.toBundle());
  }

  private AddAlternativeArticleData() {}

  private AddAlternativeArticleData(Parcel in) {
    this(in.readBundle());
  }
}
