/*
 * Carries the result of closing a campaign, a required status and an optional error message,
 * across the React Native bridge and Android Parcels. Both transports share one Bundle form:
 * writeToParcel writes toBundle(), and the Parcel constructor reads that Bundle back through the
 * Bundle constructor, so the status check also runs on every unparcel.
 */
package com.midemex.campaignapi.ern.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class OnCampaignCloseData implements Parcelable, Bridgeable {

  //Properties
  private String status;
  private String errorMessage;

  public String getStatus() {
    return status;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  //Default Constructor
  private OnCampaignCloseData() {}

  //Parcelable Implementation
  private OnCampaignCloseData(Parcel in) {
    this(in.readBundle());
  }

  public static final Creator<OnCampaignCloseData> CREATOR =
      new Creator<OnCampaignCloseData>() {
        @Override
        public OnCampaignCloseData createFromParcel(Parcel in) {
          return new OnCampaignCloseData(in);
        }

        @Override
        public OnCampaignCloseData[] newArray(int size) {
          return new OnCampaignCloseData[size];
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
  public OnCampaignCloseData(Bundle bundle) {
    // Uses get() rather than containsKey(), so a status key mapped to null is rejected just like a
    // missing one.
    if (bundle.get("status") == null) {
      throw new IllegalArgumentException("status property is required");
    }
    this.status = bundle.getString("status");
    this.errorMessage = bundle.getString("errorMessage");
  }

  @Override
  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    bundle.putString("status", status);
    // errorMessage is left out when null, and getString in the Bundle constructor reads a missing
    // key back as null, so a round trip keeps it null.
    if (errorMessage != null) {
      bundle.putString("errorMessage", errorMessage);
    } 
    return bundle;
  }

}
