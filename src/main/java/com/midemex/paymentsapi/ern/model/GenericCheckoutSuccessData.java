/*
 * Carries a success result as a required consumer string plus an optional Bundle of
 * consumer-specific data, and converts between Bundle and Parcel forms. The Parcel form is the
 * toBundle output, restored through the Bundle constructor so the consumer check runs on both
 * paths.
 */
package com.midemex.paymentsapi.ern.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class GenericCheckoutSuccessData implements Parcelable, Bridgeable {

    public String getConsumer() {
        return consumer;
    }

    public Bundle getConsumerData() {
        return consumerData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * consumer is written even when null, so its key survives a round trip. consumerData is
     * dropped when null and restored as null.
     */
    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("consumer", this.consumer);
        if (this.consumerData != null) {
            bundle.putBundle("consumerData", this.consumerData);
        }
        return bundle;
    }

     @Override
    public String toString() {
        return "{" + "consumer:" + (consumer != null ? "\"" + consumer + "\"" : null) + "," + "consumerData:" + consumerData + "}";
    }
    
    private String consumer;
    
    private Bundle consumerData;
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(this.toBundle());
    }

    private GenericCheckoutSuccessData() {
    }

    private GenericCheckoutSuccessData(Parcel bundle) {
        this(bundle.readBundle());
    }

    /**
     * A missing consumer key throws IllegalArgumentException. consumerData is optional and becomes
     * null when its key is absent.
     */
    public GenericCheckoutSuccessData(Bundle bundle) {
        if (!bundle.containsKey("consumer")) {
            throw new IllegalArgumentException("consumer property is required");
        }
        this.consumer = bundle.getString("consumer");
        this.consumerData = bundle.containsKey("consumerData") ? bundle.getBundle("consumerData") : null;
    }

    /**
     * Android requires this static CREATOR for Parcelable types; createFromParcel routes to the
     * private Parcel constructor.
     */
    public static final Parcelable.Creator<GenericCheckoutSuccessData> CREATOR 
        = new Parcelable.Creator<GenericCheckoutSuccessData>() {
        
        @Override
        public GenericCheckoutSuccessData createFromParcel(Parcel in) {
            return new GenericCheckoutSuccessData(in);
        }

        @Override
        public GenericCheckoutSuccessData[] newArray(int size) {
            return new GenericCheckoutSuccessData[size];
        }
    };
}
