/*
 * Carries a delivery module's outcome across the bridge: a view id, a state string and an optional
 * result Bundle. toBundle always writes the two strings and adds the result Bundle only when it is
 * non-null. The Bundle constructor insists that both string keys exist. writeToParcel and CREATOR
 * pass the same Bundle through a Parcel, so the Bundle keys are the only wire format.
 */
package com.midemex.deliveryapi.ern.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class DeliveryModuleResult implements Parcelable, Bridgeable {
    private String viewId;
    private String state;
    private Bundle resultData;

    public Bundle getResultData() {
        return resultData;
    }
    
    public String getViewId() {
        return viewId;
    }
                        
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // viewId and state are written unconditionally, null or not, which keeps the required-key
        // checks in the Bundle constructor satisfied on a round trip.
        bundle.putString("viewId", this.viewId);
        bundle.putString("state", this.state);
        if (this.resultData != null) {
            bundle.putBundle("resultData", this.resultData);
        }
        return bundle;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append('{');
        sb.append("viewId:");
        sb.append(this.viewId != null ? "\"" + this.viewId + "\"" : null);
        sb.append(",");
        sb.append("state:");
        sb.append(this.state != null ? "\"" + this.state + "\"" : null);
        sb.append(",");
        sb.append("resultData:");
        // The result Bundle is printed through its own toString, or as null when absent.
        sb.append(this.resultData);
        sb.append("}");
        return sb.toString();
    }

    public static final Creator<DeliveryModuleResult> CREATOR = new Parcelable.Creator<DeliveryModuleResult>() {
        @Override
        public DeliveryModuleResult createFromParcel(Parcel in) {
            return new DeliveryModuleResult(in);
        }
        
        @Override
        public DeliveryModuleResult[] newArray(int size) {
            return new DeliveryModuleResult[size];
        }
    };
    
    @Override
    public void writeToParcel(android.os.Parcel out, int flags) {
        Bundle outBundle = toBundle();
        out.writeBundle(outBundle);
    }
    
    private DeliveryModuleResult() {}
    
    private DeliveryModuleResult(android.os.Parcel in) {
        this(in.readBundle());
    }
    
    public DeliveryModuleResult(Bundle bundle) {
        // The key must exist, but its value may still be null, since containsKey does not look at
        // the value.
        if (!bundle.containsKey("viewId")) {
            throw new IllegalArgumentException("viewId property is required");
        }
        if (!bundle.containsKey("state")) {
            throw new IllegalArgumentException("state property is required");
        }
        this.viewId = bundle.getString("viewId");
        this.state = bundle.getString("state");
        // Without a "resultData" key the field stays null.
        this.resultData = bundle.containsKey("resultData") ? bundle.getBundle("resultData") : null;
    }
}
