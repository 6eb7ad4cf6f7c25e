/*
 * Holds six device and app session strings, all required, for passing over the bridge or in a
 * Parcel. Java callers build it through the nested builder, which takes every value in its
 * constructor. Data arriving as a Bundle goes through the Bundle constructor, which checks each
 * key before copying. writeToParcel and the Parcel constructor both go through the Bundle form, so
 * parcelled instances pass the same checks.
 */
package com.midemex.coreapi.ern.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class SetDeviceSessionData implements Parcelable, Bridgeable {

  //Properties
  private String apiVersion;
  private String appBuild;
  private String appVersion;
  private String clientId;
  private String deviceId;
  private String deviceModel;

  //Builder
  public static class SetDeviceSessionDataBuilder {
    private final String apiVersion;
    private final String appBuild;
    private final String appVersion;
    private final String clientId;
    private final String deviceId;
    private final String deviceModel;

    /**
     * Every builder field is final and set only here, so a builder holds exactly one set of
     * values; nothing is checked, and the presence rules live only in the Bundle constructor.
     */
    public SetDeviceSessionDataBuilder(
          String apiVersion,
          String appBuild,
          String appVersion,
          String clientId,
          String deviceId,
          String deviceModel) {
      this.apiVersion = apiVersion;
      this.appBuild = appBuild;
      this.appVersion = appVersion;
      this.clientId = clientId;
      this.deviceId = deviceId;
      this.deviceModel = deviceModel;
    }

    public SetDeviceSessionData build() {
      return new SetDeviceSessionData(this);
    }
  }

  //Constructor
  private SetDeviceSessionData(SetDeviceSessionDataBuilder builder) {
    this.apiVersion = builder.apiVersion;
    this.appBuild = builder.appBuild;
    this.appVersion = builder.appVersion;
    this.clientId = builder.clientId;
    this.deviceId = builder.deviceId;
    this.deviceModel = builder.deviceModel;
  }

  //Default Constructor
  private SetDeviceSessionData() {}

  //Parcelable Implementation
  private SetDeviceSessionData(Parcel in) {
    this(in.readBundle());
  }

  public static final Creator<SetDeviceSessionData> CREATOR =
      new Creator<SetDeviceSessionData>() {
        @Override
        public SetDeviceSessionData createFromParcel(Parcel in) {
          return new SetDeviceSessionData(in);
        }

        @Override
        public SetDeviceSessionData[] newArray(int size) {
          return new SetDeviceSessionData[size];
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
  public SetDeviceSessionData(Bundle bundle) {
    // Checks run in field order and stop at the first failure, so a Bundle missing both appBuild
    // and deviceId reports only appBuild; get() returning null covers both an absent key and a key
    // mapped to null.
    if (bundle.get("apiVersion") == null) {
      throw new IllegalArgumentException("apiVersion property is required");
    }
    if (bundle.get("appBuild") == null) {
      throw new IllegalArgumentException("appBuild property is required");
    }
    if (bundle.get("appVersion") == null) {
      throw new IllegalArgumentException("appVersion property is required");
    }
    if (bundle.get("clientId") == null) {
      throw new IllegalArgumentException("clientId property is required");
    }
    if (bundle.get("deviceId") == null) {
      throw new IllegalArgumentException("deviceId property is required");
    }
    if (bundle.get("deviceModel") == null) {
      throw new IllegalArgumentException("deviceModel property is required");
    }
    // If a key holds a non-String value, getString returns null here even though the presence
    // check above passed.
    this.apiVersion = bundle.getString("apiVersion");
    this.appBuild = bundle.getString("appBuild");
    this.appVersion = bundle.getString("appVersion");
    this.clientId = bundle.getString("clientId");
    this.deviceId = bundle.getString("deviceId");
    this.deviceModel = bundle.getString("deviceModel");
  }

  @Override
  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    // All six keys are written even when a field is null, unlike the optional fields of the other
    // bridge types that skip nulls; a null written here makes the Bundle constructor reject the
    // result when it is read back.
    bundle.putString("apiVersion", apiVersion);
    bundle.putString("appBuild", appBuild);
    bundle.putString("appVersion", appVersion);
    bundle.putString("clientId", clientId);
    bundle.putString("deviceId", deviceId);
    bundle.putString("deviceModel", deviceModel);
    return bundle;
  }

}
