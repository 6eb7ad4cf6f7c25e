/*
 * Holds a required id and an optional Bundle of data, and converts between Bundle and Parcel
 * forms. The Parcel form is the toBundle output, read back through the validating Bundle
 * constructor.
 */
package com.midemex.paymentsapi.ern.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class NavigationData implements Parcelable, Bridgeable {

    public Bundle getData() {
        return data;
    }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * id is always written, even as null, so the key exists for the constructor's check. data is
     * added only when non-null.
     */
    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("id", this.id);
        if (this.data != null) {
            bundle.putBundle("data", this.data);
        }
        return bundle;
    }

     /**
      * data prints through Bundle's own toString without quotes. For example,
      * {id:"home",data:null} when data is absent.
      */
     @Override
    public String toString() {
        return "{" + "id:" + (id != null ? "\"" + id + "\"" : null) + "," + "data:" + data + "}";
    }
    
    private String id;
    
    private Bundle data;
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(this.toBundle());
    }

    private NavigationData() {
    }

    private NavigationData(Parcel bundle) {
        this(bundle.readBundle());
    }

    /**
     * Only the presence of id is checked. data falls back to null when its key is missing.
     */
    public NavigationData(Bundle bundle) {
        if (!bundle.containsKey("id")) {
            throw new IllegalArgumentException("id property is required");
        }
        this.id = bundle.getString("id");
        this.data = bundle.containsKey("data") ? bundle.getBundle("data") : null;
    }

    public static final Parcelable.Creator<NavigationData> CREATOR 
        = new Parcelable.Creator<NavigationData>() {
        
        @Override
        public NavigationData createFromParcel(Parcel in) {
            return new NavigationData(in);
        }

        @Override
        public NavigationData[] newArray(int size) {
            return new NavigationData[size];
        }
    };
}
