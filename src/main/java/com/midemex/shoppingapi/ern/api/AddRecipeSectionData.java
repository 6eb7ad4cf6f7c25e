/*
 * Carries four required strings identifying a recipe section to add: a view id, a recipe id, a
 * section id and an articles-info string. All four are kept exactly as received, with no parsing.
 * The Bundle constructor is the only validating path. The Parcel constructor delegates to it after
 * reading a Bundle, and writeToParcel serializes through toBundle(), so a parcel round trip goes
 * through the same checks.
 */
package com.midemex.shoppingapi.ern.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class AddRecipeSectionData implements Parcelable, Bridgeable {

  private String articlesInfo;
  private String recipeId;
  private String sectionId;
  private String viewId;

  public AddRecipeSectionData(Bundle input) {
    // get(...) == null treats a missing key and a null value alike. The four checks run in field
    // order, so the first missing one is reported.
    if (input.get("viewId") == null) {
      throw new IllegalArgumentException("viewId property is required");
    }
    if (input.get("recipeId") == null) {
      throw new IllegalArgumentException("recipeId property is required");
    }
    if (input.get("sectionId") == null) {
      throw new IllegalArgumentException("sectionId property is required");
    }
    if (input.get("articlesInfo") == null) {
      throw new IllegalArgumentException("articlesInfo property is required");
    }
    this.viewId = input.getString("viewId");
    this.recipeId = input.getString("recipeId");
    this.sectionId = input.getString("sectionId");
    // articlesInfo is stored as a string without any parsing.
    this.articlesInfo = input.getString("articlesInfo");
  }

  public String getArticlesInfo() {
    return this.articlesInfo;
  }

  public String getRecipeId() {
    return this.recipeId;
  }

  public String getSectionId() {
    return this.sectionId;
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
    // Every field was required at construction, so every key is written without null checks.
    Bundle out = new Bundle();
    out.putString("viewId", this.viewId);
    out.putString("recipeId", this.recipeId);
    out.putString("sectionId", this.sectionId);
    out.putString("articlesInfo", this.articlesInfo);
    return out;
  }

  public static final Creator<AddRecipeSectionData> CREATOR =
      new Creator<AddRecipeSectionData>() {

        // Unparcelling goes back through the validating Bundle constructor.
        @Override
        public AddRecipeSectionData createFromParcel(Parcel source) {
          return new AddRecipeSectionData(source);
        }

        // Allocates typed arrays for the Parcelable.Creator contract.
        @Override
        public AddRecipeSectionData[] newArray(int size) {
          return new AddRecipeSectionData[size];
        }
      };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeBundle(this.toBundle());
  }

  private AddRecipeSectionData() {}

  private AddRecipeSectionData(Parcel in) {
    this(in.readBundle());
  }
}
