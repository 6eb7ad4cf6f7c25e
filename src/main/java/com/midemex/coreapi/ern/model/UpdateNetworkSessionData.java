/*
 * Holds four optional network session strings, a base URL, a consent topic, a token and a
 * meta-info string, for the bridge and Parcels. The builder, the Bundle constructor and toBundle
 * all treat every field as optional: unset builder values and missing Bundle keys both become
 * null, and toBundle leaves null fields out. Parcels reuse that Bundle form, so a round trip keeps
 * the same keys present.
 */
package com.midemex.coreapi.ern.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class UpdateNetworkSessionData implements Parcelable, Bridgeable {

  //Properties
  private String baseUrl;
  private String openConsentTopic;
  private String token;
  private String picnicMetaInfo;

  public String getBaseUrl() {
    return baseUrl;
  }

  public String getOpenConsentTopic() {
    return openConsentTopic;
  }

  public String getToken() {
    return token;
  }

  public String getPicnicMetaInfo() {
    return picnicMetaInfo;
  }

  //Builder
  public static class UpdateNetworkSessionDataBuilder {
    /**
     * Field order here differs from the outer class, but build copies by name, so the order has no
     * effect on the result.
     */
    private String baseUrl = null;
    private String token = null;
    private String openConsentTopic = null;
    private String picnicMetaInfo = null;

    // optional parameters
    public UpdateNetworkSessionDataBuilder setBaseUrl(String baseUrl) {
      // Setters return this for chaining, e.g. new
      // UpdateNetworkSessionDataBuilder().setBaseUrl(u).setToken(t).build() leaves
      // openConsentTopic and picnicMetaInfo null.
      this.baseUrl = baseUrl;
      return this;
    }
    public UpdateNetworkSessionDataBuilder setOpenConsentTopic(String openConsentTopic) {
      this.openConsentTopic = openConsentTopic;
      return this;
    }
    public UpdateNetworkSessionDataBuilder setToken(String token) {
      this.token = token;
      return this;
    }
    public UpdateNetworkSessionDataBuilder setPicnicMetaInfo(String picnicMetaInfo) {
      this.picnicMetaInfo = picnicMetaInfo;
      return this;
    }

    public UpdateNetworkSessionDataBuilder() {
    }

    public UpdateNetworkSessionData build() {
      return new UpdateNetworkSessionData(this);
    }
  }

  //Constructor
  private UpdateNetworkSessionData(UpdateNetworkSessionDataBuilder builder) {
    this.baseUrl = builder.baseUrl;
    this.openConsentTopic = builder.openConsentTopic;
    this.token = builder.token;
    this.picnicMetaInfo = builder.picnicMetaInfo;
  }

  //Default Constructor
  private UpdateNetworkSessionData() {}

  //Parcelable Implementation
  private UpdateNetworkSessionData(Parcel in) {
    this(in.readBundle());
  }

  public static final Creator<UpdateNetworkSessionData> CREATOR =
      new Creator<UpdateNetworkSessionData>() {
        @Override
        public UpdateNetworkSessionData createFromParcel(Parcel in) {
          return new UpdateNetworkSessionData(in);
        }

        @Override
        public UpdateNetworkSessionData[] newArray(int size) {
          return new UpdateNetworkSessionData[size];
        }
      };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeBundle(toBundle());
  }

  //Bridgeable Implementation
  public UpdateNetworkSessionData(Bundle bundle) {
    // No key is required; getString gives null for an absent key or one holding a non-String
    // value, so an empty Bundle yields an instance with all four fields null.
    this.baseUrl =  bundle.getString("baseUrl");
    this.openConsentTopic =  bundle.getString("openConsentTopic");
    this.token =  bundle.getString("token");
    this.picnicMetaInfo =  bundle.getString("picnicMetaInfo");
  }

  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    // Null fields are omitted rather than written as null mappings; reading the Bundle back still
    // yields null for each omitted key.
    if (baseUrl != null) {
      bundle.putString("baseUrl", baseUrl);
    }
    if (openConsentTopic != null) {
      bundle.putString("openConsentTopic", openConsentTopic);
    }
    if (token != null) {
      bundle.putString("token", token);
    }
    if (picnicMetaInfo != null) {
      bundle.putString("picnicMetaInfo", picnicMetaInfo);
    }
    return bundle;
  }

  @Override
  public String toString() {
    // Every set field is printed in full inside quotes, token included, and unset ones print as
    // null, e.g. only token "t" gives
    // {baseUrl:null,openConsentTopic:null,token:"t",picnicMetaInfo:null}.
    return "{"
        + "baseUrl:" + (baseUrl != null ? "\"" + baseUrl + "\"" : null) + ","
        + "openConsentTopic:" + (openConsentTopic != null ? "\"" + openConsentTopic + "\"" : null) + ","
        + "token:" + (token != null ? "\"" + token + "\"" : null) + ","
        + "picnicMetaInfo:" + (picnicMetaInfo != null ? "\"" + picnicMetaInfo + "\"" : null)
        + "}";
  }

}
