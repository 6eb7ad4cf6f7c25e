/*
 * Holds an optional transaction id and order id and converts them to and from an Android Bundle,
 * with Parcel support built on that Bundle form. Unlike the other models here, it has no required
 * keys, so any Bundle is accepted, even an empty one.
 */
package com.midemex.paymentsapi.ern.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class CheckoutStateData implements Parcelable, Bridgeable {

    public String getOrderId() {
        return orderId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null fields are left out entirely. Because getString returns null for a missing key, they
     * still read back as null.
     */
    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (this.transactionId != null) {
            bundle.putString("transactionId", this.transactionId);
        }
        if (this.orderId != null) {
            bundle.putString("orderId", this.orderId);
        }
        return bundle;
    }

     @Override
    public String toString() {
        return "{" + "transactionId:" + (transactionId != null ? "\"" + transactionId + "\"" : null) + "," + "orderId:" + (orderId != null ? "\"" + orderId + "\"" : null) + "}";
    }
    
    private String transactionId;
    
    private String orderId;
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(this.toBundle());
    }

    private CheckoutStateData() {
    }

    /**
     * Reads the single Bundle written by writeToParcel and delegates to the Bundle constructor.
     */
    private CheckoutStateData(Parcel bundle) {
        this(bundle.readBundle());
    }

    /**
     * There is no validation: an empty Bundle yields an instance with both ids null.
     */
    public CheckoutStateData(Bundle bundle) {
        this.transactionId = bundle.getString("transactionId");
        this.orderId = bundle.getString("orderId");
    }

    public static final Parcelable.Creator<CheckoutStateData> CREATOR 
        = new Parcelable.Creator<CheckoutStateData>() {
        
        @Override
        public CheckoutStateData createFromParcel(Parcel in) {
            return new CheckoutStateData(in);
        }

        @Override
        public CheckoutStateData[] newArray(int size) {
            return new CheckoutStateData[size];
        }
    };
}
