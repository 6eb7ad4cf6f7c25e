/*
 * Holds a required error string plus an optional free-form Bundle of extra data, and moves it
 * between Bundle and Parcel forms. The Parcel form is the toBundle output written as one Bundle
 * and read back through the validating Bundle constructor.
 */
package com.midemex.paymentsapi.ern.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class CheckoutErrorData implements Parcelable, Bridgeable {

    public Bundle getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The error key is always written, even with a null value, so the Bundle constructor's
     * presence check passes on the way back; data is omitted when null.
     */
    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("error", this.error);
        if (this.data != null) {
            bundle.putBundle("data", this.data);
        }
        return bundle;
    }

     /**
      * data is appended using Bundle's own toString and is not quoted, unlike the error string.
      */
     @Override
    public String toString() {
        return "{" + "error:" + (error != null ? "\"" + error + "\"" : null) + "," + "data:" + data + "}";
    }
    
    private String error;
    
    private Bundle data;
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(this.toBundle());
    }

    private CheckoutErrorData() {
    }

    private CheckoutErrorData(Parcel bundle) {
        this(bundle.readBundle());
    }

    public CheckoutErrorData(Bundle bundle) {
        if (!bundle.containsKey("error")) {
            throw new IllegalArgumentException("error property is required");
        }
        this.error = bundle.getString("error");
        this.data = bundle.containsKey("data") ? bundle.getBundle("data") : null;
    }

    public static final Parcelable.Creator<CheckoutErrorData> CREATOR 
        = new Parcelable.Creator<CheckoutErrorData>() {
        
        @Override
        public CheckoutErrorData createFromParcel(Parcel in) {
            return new CheckoutErrorData(in);
        }

        @Override
        public CheckoutErrorData[] newArray(int size) {
            return new CheckoutErrorData[size];
        }
    };
}
