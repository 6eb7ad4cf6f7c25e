/*
 * Holds an analytics event name and an optional Bundle payload for the bridge and for Parcels,
 * both of which use the same Bundle form. The event name is required on input, while the payload
 * is passed along as a Bundle without its contents being read.
 */
package com.midemex.coreapi.ern.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class FirebaseAnalyticsData implements Parcelable, Bridgeable {

  //Properties
  private String eventName;
  private Bundle payload;

  public String getEventName() {
    return eventName;
  }

  public Bundle getPayload() {
    return payload;
  }

  //Default Constructor
  private FirebaseAnalyticsData() {}

  //Parcelable Implementation
  private FirebaseAnalyticsData(Parcel in) {
    this(in.readBundle());
  }

  public static final Creator<FirebaseAnalyticsData> CREATOR =
      new Creator<FirebaseAnalyticsData>() {
        @Override
        public FirebaseAnalyticsData createFromParcel(Parcel in) {
          return new FirebaseAnalyticsData(in);
        }

        @Override
        public FirebaseAnalyticsData[] newArray(int size) {
          return new FirebaseAnalyticsData[size];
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
  public FirebaseAnalyticsData(Bundle bundle) {
    // Only the key must exist; a null event name is accepted, and toBundle then writes it back as
    // a null mapping, which this check also accepts.
    if (!bundle.containsKey("eventName")) {
      throw new IllegalArgumentException("eventName property is required");
    }
    this.eventName = bundle.getString("eventName");
    // The payload is never inspected here; a missing key leaves it null, and toBundle then omits
    // the key.
    this.payload =  bundle.containsKey("payload") ? bundle.getBundle("payload") : null;
  }

  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    bundle.putString("eventName", eventName);
    if (payload != null) {
      bundle.putBundle("payload", payload);
    }
    return bundle;
  }

  @Override
  public String toString() {
    return "{"
        + "eventName:" + (eventName != null ? "\"" + eventName + "\"" : null) + ","
        + "payload:" + payload
        + "}";
  }

}
