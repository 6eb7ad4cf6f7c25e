/*
 * Carries a successful checkout's transaction id, order id and nested DeliverySlot, and converts
 * it to and from an Android Bundle. writeToParcel stores the toBundle result as one Bundle.
 * CREATOR rebuilds the object by reading that Bundle and passing it to the validating Bundle
 * constructor, so both directions enforce the same three required keys.
 */
package com.midemex.paymentsapi.ern.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class CheckoutSuccessData implements Parcelable, Bridgeable {

    public DeliverySlot getDeliverySlot() {
        return deliverySlot;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All three keys are written unconditionally. A null id still creates its key, so the output
     * satisfies the constructor's presence checks.
     */
    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("transactionId", this.transactionId);
        bundle.putString("orderId", this.orderId);
        bundle.putBundle("deliverySlot", this.deliverySlot.toBundle());
        return bundle;
    }

     @Override
    public String toString() {
        return "{" + "transactionId:" + (transactionId != null ? "\"" + transactionId + "\"" : null) + "," + "orderId:" + (orderId != null ? "\"" + orderId + "\"" : null) + "," + "deliverySlot:" + (deliverySlot != null ? deliverySlot.toString() : null) + "}";
    }
    
    private String transactionId;
    
    private String orderId;
    
    private DeliverySlot deliverySlot;
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(this.toBundle());
    }

    private CheckoutSuccessData() {
    }

    private CheckoutSuccessData(Parcel bundle) {
        this(bundle.readBundle());
    }

    /**
     * Each required key is checked before any field is read, so a missing one throws
     * IllegalArgumentException and no partial object is built. Only presence is tested, so a key
     * mapped to null is accepted.
     */
    public CheckoutSuccessData(Bundle bundle) {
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
        // The nested slot Bundle goes through DeliverySlot's own constructor, which applies its
        // own required-key checks.
        this.deliverySlot = bundle.containsKey("deliverySlot") ? new DeliverySlot(bundle.getBundle("deliverySlot")) : null;
    }

    public static final Parcelable.Creator<CheckoutSuccessData> CREATOR 
        = new Parcelable.Creator<CheckoutSuccessData>() {
        
        @Override
        public CheckoutSuccessData createFromParcel(Parcel in) {
            return new CheckoutSuccessData(in);
        }

        @Override
        public CheckoutSuccessData[] newArray(int size) {
            return new CheckoutSuccessData[size];
        }
    };
}
