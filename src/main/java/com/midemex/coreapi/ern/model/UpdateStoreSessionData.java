/*
 * Wraps an optional CsContactInfos value for the bridge and Parcels, nesting its Bundle under the
 * key "csContactInfos". Reading a Bundle descends through CsContactInfos into each CsContactInfo,
 * so a nested entry that lacks one of its three contact keys makes this constructor throw.
 */
package com.midemex.coreapi.ern.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class UpdateStoreSessionData implements Parcelable, Bridgeable {

  //Properties
  private CsContactInfos csContactInfos;

  //Default Constructor
  private UpdateStoreSessionData() {}

  //Parcelable Implementation
  private UpdateStoreSessionData(Parcel in) {
    this(in.readBundle());
  }

  public static final Creator<UpdateStoreSessionData> CREATOR =
      new Creator<UpdateStoreSessionData>() {
        @Override
        public UpdateStoreSessionData createFromParcel(Parcel in) {
          return new UpdateStoreSessionData(in);
        }

        @Override
        public UpdateStoreSessionData[] newArray(int size) {
          return new UpdateStoreSessionData[size];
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
  public UpdateStoreSessionData(Bundle bundle) {
    // A missing key gives a null field, and toBundle then omits the key, so an empty Bundle
    // round-trips to an empty Bundle.
    this.csContactInfos =  bundle.containsKey("csContactInfos") ? new CsContactInfos(bundle.getBundle("csContactInfos")) : null;
  }

  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    if (csContactInfos != null) {
      bundle.putBundle("csContactInfos", csContactInfos.toBundle());
    }
    return bundle;
  }

  @Override
  public String toString() {
    // Delegates to CsContactInfos.toString, giving nested text such as
    // {csContactInfos:{DE:null,FR:null,NL:null}} when that object has no entries.
    return "{"
        + "csContactInfos:" + (csContactInfos != null ? csContactInfos.toString() : null)
        + "}";
  }

}
