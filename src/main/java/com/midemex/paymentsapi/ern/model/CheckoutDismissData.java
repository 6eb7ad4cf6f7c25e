/*
 * Carries the outcome of a dismissed checkout (transaction id, order id, a nested DeliverySlot and
 * an optional status) and converts it to and from an Android Bundle. Parcel support is built on
 * the Bundle form: writeToParcel writes the toBundle output as one Bundle, and the Parcel
 * constructor reads it back and hands it to the Bundle constructor, so the same required-key
 * checks run on both paths.
 */
package com.midemex.paymentsapi.ern.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class CheckoutDismissData implements Parcelable, Bridgeable {

    public String getCheckoutStatus() {
        return checkoutStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes transactionId and orderId even when they are null, which still creates their keys, so
     * the result passes the Bundle constructor's presence checks. checkoutStatus is left out when
     * null and reads back as null, because getString returns null for a missing key.
     */
    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("transactionId", this.transactionId);
        bundle.putString("orderId", this.orderId);
        // The slot is stored as its own nested Bundle, which the Bundle constructor turns back
        // into a DeliverySlot.
        bundle.putBundle("deliverySlot", this.deliverySlot.toBundle());
        if (this.checkoutStatus != null) {
            bundle.putString("checkoutStatus", this.checkoutStatus);
        }
        return bundle;
    }

     @Override
    public String toString() {
        return "{" + "transactionId:" + (transactionId != null ? "\"" + transactionId + "\"" : null) + "," + "orderId:" + (orderId != null ? "\"" + orderId + "\"" : null) + "," + "deliverySlot:" + (deliverySlot != null ? deliverySlot.toString() : null) + "," + "checkoutStatus:" + (checkoutStatus != null ? "\"" + checkoutStatus + "\"" : null) + "}";
    }
    
    private String transactionId;
    
    private String orderId;
    
    private DeliverySlot deliverySlot;
    
    private String checkoutStatus;
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(this.toBundle());
    }

    private CheckoutDismissData() {
    }

    private CheckoutDismissData(Parcel bundle) {
        this(bundle.readBundle());
    }

    /**
     * Only key presence is checked, so a key mapped to null is accepted. A missing required key
     * throws IllegalArgumentException before any field is assigned.
     */
    public CheckoutDismissData(Bundle bundle) {
        if (!bundle.containsKey("transactionId")) {
            throw new IllegalArgumentException("transactionId property is required");
        }
        if (!bundle.containsKey("orderId")) {
            throw new IllegalArgumentException("orderId property is required");
        }
        if (!bundle.containsKey("deliverySlot")) {
            throw new IllegalArgumentException("deliverySlot property is required");
        }
        this.transactionId = bundle.getString("transactionId");
        this.orderId = bundle.getString("orderId");
        this.deliverySlot = bundle.containsKey("deliverySlot") ? new DeliverySlot(bundle.getBundle("deliverySlot")) : null;
        this.checkoutStatus = bundle.getString("checkoutStatus");
    }

    public static final Parcelable.Creator<CheckoutDismissData> CREATOR 
        = new Parcelable.Creator<CheckoutDismissData>() {
        
        @Override
        public CheckoutDismissData createFromParcel(Parcel in) {
            return new CheckoutDismissData(in);
        }

        @Override
        public CheckoutDismissData[] newArray(int size) {
            return new CheckoutDismissData[size];
        }
    };
}
