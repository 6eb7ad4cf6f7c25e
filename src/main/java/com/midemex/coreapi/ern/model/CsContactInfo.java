/*
 * One set of three contact strings (email, phone, WhatsApp) that converts to and from a Bundle for
 * the bridge, with Parcel support built on that same Bundle. CsContactInfos nests up to three of
 * these, so a failure in this Bundle constructor surfaces through that class as well.
 */
package com.midemex.coreapi.ern.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class CsContactInfo implements Parcelable, Bridgeable {

  //Properties
  private String emailContact;
  private String phoneContact;
  private String whatsappContact;

  //Default Constructor
  private CsContactInfo() {}

  //Parcelable Implementation
  private CsContactInfo(Parcel in) {
    this(in.readBundle());
  }

  public static final Creator<CsContactInfo> CREATOR =
      new Creator<CsContactInfo>() {
        @Override
        public CsContactInfo createFromParcel(Parcel in) {
          return new CsContactInfo(in);
        }

        @Override
        public CsContactInfo[] newArray(int size) {
          return new CsContactInfo[size];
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
  public CsContactInfo(Bundle bundle) {
    // containsKey only tests presence, so a key mapped to null passes and the field becomes null;
    // only a wholly missing key throws.
    if (!bundle.containsKey("emailContact")) {
      throw new IllegalArgumentException("emailContact property is required");
    }
    if (!bundle.containsKey("phoneContact")) {
      throw new IllegalArgumentException("phoneContact property is required");
    }
    if (!bundle.containsKey("whatsappContact")) {
      throw new IllegalArgumentException("whatsappContact property is required");
    }
    this.emailContact = bundle.getString("emailContact");
    this.phoneContact = bundle.getString("phoneContact");
    this.whatsappContact = bundle.getString("whatsappContact");
  }

  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    // Null fields are written as null mappings, so the keys stay present and the containsKey
    // checks accept the round trip.
    bundle.putString("emailContact", emailContact);
    bundle.putString("phoneContact", phoneContact);
    bundle.putString("whatsappContact", whatsappContact);
    return bundle;
  }

  @Override
  public String toString() {
    // Builds JSON-like text with quoted values and a bare null for null fields, e.g. emailContact
    // "x" with the others null gives {emailContact:"x",phoneContact:null,whatsappContact:null}.
    return "{"
        + "emailContact:" + (emailContact != null ? "\"" + emailContact + "\"" : null) + ","
        + "phoneContact:" + (phoneContact != null ? "\"" + phoneContact + "\"" : null) + ","
        + "whatsappContact:" + (whatsappContact != null ? "\"" + whatsappContact + "\"" : null)
        + "}";
  }

}
