/*
 * Groups up to three CsContactInfo entries under the Bundle keys "DE", "FR" and "NL", each of them
 * optional. The Bundle constructor builds a CsContactInfo for each key that is present, and
 * toBundle writes back only the non-null entries, so the set of keys survives a round trip.
 * Parcels reuse the same Bundle form in both directions.
 */
package com.midemex.coreapi.ern.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class CsContactInfos implements Parcelable, Bridgeable {

  //Properties
  private CsContactInfo deContactInfo;
  private CsContactInfo frContactInfo;
  private CsContactInfo nlContactInfo;

  //Default Constructor
  private CsContactInfos() {}

  //Parcelable Implementation
  private CsContactInfos(Parcel in) {
    this(in.readBundle());
  }

  public static final Creator<CsContactInfos> CREATOR =
      new Creator<CsContactInfos>() {
        @Override
        public CsContactInfos createFromParcel(Parcel in) {
          return new CsContactInfos(in);
        }

        @Override
        public CsContactInfos[] newArray(int size) {
          return new CsContactInfos[size];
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
  public CsContactInfos(Bundle bundle) {
    // Presence of the key alone decides; the nested Bundle must still carry all three contact keys
    // or the CsContactInfo constructor throws and this constructor fails with it.
    this.deContactInfo =  bundle.containsKey("DE") ? new CsContactInfo(bundle.getBundle("DE")) : null;
    this.frContactInfo =  bundle.containsKey("FR") ? new CsContactInfo(bundle.getBundle("FR")) : null;
    this.nlContactInfo =  bundle.containsKey("NL") ? new CsContactInfo(bundle.getBundle("NL")) : null;
  }

  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    if (deContactInfo != null) {
      bundle.putBundle("DE", deContactInfo.toBundle());
    }
    if (frContactInfo != null) {
      bundle.putBundle("FR", frContactInfo.toBundle());
    }
    if (nlContactInfo != null) {
      bundle.putBundle("NL", nlContactInfo.toBundle());
    }
    return bundle;
  }

  @Override
  public String toString() {
    // Nested entries print through CsContactInfo.toString, e.g. with only DE set the result is
    // {DE:{...},FR:null,NL:null}.
    return "{"
        + "DE:" + (deContactInfo != null ? deContactInfo.toString() : null) + ","
        + "FR:" + (frContactInfo != null ? frContactInfo.toString() : null) + ","
        + "NL:" + (nlContactInfo != null ? nlContactInfo.toString() : null)
        + "}";
  }

}
