/*
 * Carries a view id and an articles string across the Parcel and bridge boundaries as a Bundle.
 * Every write path goes through toBundle, and reading a Parcel rebuilds the object through the
 * Bundle constructor, so both directions use the same two keys.
 */
package com.midemex.shoppingapi.ern.api;

import android.os.Bundle;
import android.os.Parcelable;

public class CacheArticlesData implements android.os.Parcelable, com.walmartlabs.electrode.reactnative.bridge.Bridgeable {
  private java.lang.String viewId;

  private java.lang.String articles;

  public java.lang.String getArticles() {
    return articles;
  }

  @Override
  public int describeContents() {
    // Zero means the parcel holds no special objects such as file descriptors.
    return 0;
  }

  @Override
  public Bundle toBundle() {
    final Bundle bundle = new Bundle();
    bundle.putString("viewId", viewId);
    bundle.putString("articles", articles);
    return bundle;
  }

  @Override public void writeToParcel(android.os.Parcel dest, int flags) {
    // Writes the whole Bundle, which the Parcel constructor reads back with readBundle.
    dest.writeBundle(toBundle());
  }

  private CacheArticlesData() {
    super();
  }

  private CacheArticlesData(android.os.Parcel source) {
    this(source.readBundle());
  }

  public CacheArticlesData(Bundle bundle) {

    // If either key is missing or maps to null, an IllegalArgumentException is thrown, so no
    // instance is built.
    if (bundle.get("viewId") == null) {
      throw new IllegalArgumentException("viewId property is required");
    }
    if (bundle.get("articles") == null) {
      throw new IllegalArgumentException("articles property is required");
    }
    viewId = bundle.getString("viewId");
    articles = bundle.getString("articles");
  }

  /**
   * Android uses this creator to rebuild instances from a Parcel.
   */
  public static final Parcelable.Creator<CacheArticlesData> CREATOR = new Parcelable.Creator<CacheArticlesData>() {
    @Override
    public CacheArticlesData createFromParcel(android.os.Parcel source) {
      return new CacheArticlesData(source);
    }

    @Override
    public CacheArticlesData[] newArray(int size) {
      return new CacheArticlesData[size];
    }
  };
}
