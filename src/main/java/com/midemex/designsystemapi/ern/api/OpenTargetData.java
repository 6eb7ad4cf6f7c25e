/*
 * Names a target to open from a given view, and both fields are required. toBundle writes the two
 * strings as they are. The Bundle constructor throws if either value is missing or null, and
 * parceling round-trips through that same Bundle.
 */
package com.midemex.designsystemapi.ern.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class OpenTargetData implements Parcelable, Bridgeable {
    private String viewId;
    private String target;

    public String getTarget() {
        return target;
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
        bundle.putString("viewId", this.viewId);
        // target is written even when null, but a Bundle carrying a null target is then refused by
        // the constructor.
        bundle.putString("target", this.target);
        return bundle;
    }

    public static final Creator<OpenTargetData> CREATOR = new Parcelable.Creator<OpenTargetData>() {
        @Override
        public OpenTargetData createFromParcel(Parcel in) {
            return new OpenTargetData(in);
        }
        
        @Override
        public OpenTargetData[] newArray(int size) {
            return new OpenTargetData[size];
        }
    };
    
    @Override
    public void writeToParcel(android.os.Parcel out, int flags) {
        Bundle outBundle = toBundle();
        out.writeBundle(outBundle);
    }
    
    private OpenTargetData() {}
    
    private OpenTargetData(android.os.Parcel in) {
        this(in.readBundle());
    }
    
    public OpenTargetData(Bundle bundle) {
        // get returning null covers both an absent key and one stored with a null value; the
        // viewId check runs first.
        if (bundle.get("viewId") == null) {
            throw new IllegalArgumentException("viewId property is required");
        }
        if (bundle.get("target") == null) {
            throw new IllegalArgumentException("target property is required");
        }
        this.viewId = bundle.getString("viewId");
        this.target = bundle.getString("target");
    }
}
