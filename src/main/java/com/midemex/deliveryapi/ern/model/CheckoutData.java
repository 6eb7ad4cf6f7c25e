/*
 * Carries checkout input for the delivery module across the bridge: a config URL string, a
 * consumer string and an optional nested Bundle. toBundle always writes both strings and adds the
 * nested Bundle only when it is present. The Bundle constructor rejects any Bundle that lacks
 * either string key. Parceling writes the toBundle result and rebuilds the object through that
 * same constructor.
 */
package com.midemex.deliveryapi.ern.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class CheckoutData implements Parcelable, Bridgeable {
    private String checkoutConfigUrl;
    private String consumer;
    private Bundle consumerData;

    public String getCheckoutConfigUrl() {
        return checkoutConfigUrl;
    }
    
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
    
    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Both string keys are written even when their values are null, so a round trip through
        // the Bundle constructor still passes its required-key checks.
        bundle.putString("checkoutConfigUrl", this.checkoutConfigUrl);
        bundle.putString("consumer", this.consumer);
        if (this.consumerData != null) {
            bundle.putBundle("consumerData", this.consumerData);
        }
        return bundle;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append('{');
        sb.append("checkoutConfigUrl:");
        sb.append(this.checkoutConfigUrl != null ? "\"" + this.checkoutConfigUrl + "\"" : null);
        sb.append(",");
        sb.append("consumer:");
        sb.append(this.consumer != null ? "\"" + this.consumer + "\"" : null);
        sb.append(",");
        sb.append("consumerData:");
        // The nested Bundle is appended through its own toString, or as null.
        sb.append(this.consumerData);
        sb.append("}");
        return sb.toString();
    }

    public static final Creator<CheckoutData> CREATOR = new Parcelable.Creator<CheckoutData>() {
        @Override
        public CheckoutData createFromParcel(Parcel in) {
            return new CheckoutData(in);
        }
        
        @Override
        public CheckoutData[] newArray(int size) {
            return new CheckoutData[size];
        }
    };
    
    @Override
    public void writeToParcel(android.os.Parcel out, int flags) {
        Bundle outBundle = toBundle();
        out.writeBundle(outBundle);
    }
    
    private CheckoutData() {}
    
    private CheckoutData(android.os.Parcel in) {
        this(in.readBundle());
    }
    
    public CheckoutData(Bundle bundle) {
        // Only the presence of the key is checked, so a key that maps to null passes and the field
        // simply ends up null.
        if (!bundle.containsKey("checkoutConfigUrl")) {
            throw new IllegalArgumentException("checkoutConfigUrl property is required");
        }
        if (!bundle.containsKey("consumer")) {
            throw new IllegalArgumentException("consumer property is required");
        }
        this.checkoutConfigUrl = bundle.getString("checkoutConfigUrl");
        this.consumer = bundle.getString("consumer");
        // A missing "consumerData" key leaves the field null, which in turn keeps toBundle from
        // writing that key.
        this.consumerData = bundle.containsKey("consumerData") ? bundle.getBundle("consumerData") : null;
    }
}
