/*
 * Describes a request to close a view, sent across the bridge: a required view id plus an optional
 * intention and target. toBundle writes viewId every time and writes the other two fields only
 * when they are set. The Bundle constructor requires a non-null viewId, and parceling reuses that
 * Bundle form in both directions.
 */
package com.midemex.designsystemapi.ern.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class CloseData implements Parcelable, Bridgeable {
    private String viewId;
    private String intention;
    private String target;

    public String getIntention() {
        return intention;
    }
    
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
        // Omitting null optional fields means a round trip restores them as null through
        // getString.
        if (this.intention != null) {
            bundle.putString("intention", this.intention);
        }
        if (this.target != null) {
            bundle.putString("target", this.target);
        }
        return bundle;
    }

    public static final Creator<CloseData> CREATOR = new Parcelable.Creator<CloseData>() {
        @Override
        public CloseData createFromParcel(Parcel in) {
            return new CloseData(in);
        }
        
        @Override
        public CloseData[] newArray(int size) {
            return new CloseData[size];
        }
    };
    
    @Override
    public void writeToParcel(android.os.Parcel out, int flags) {
        Bundle outBundle = toBundle();
        out.writeBundle(outBundle);
    }
    
    private CloseData() {}
    
    private CloseData(android.os.Parcel in) {
        this(in.readBundle());
    }
    
    public CloseData(Bundle bundle) {
        // Testing get for null rejects both a missing key and a key mapped to null, a stricter
        // test than containsKey.
        if (bundle.get("viewId") == null) {
            throw new IllegalArgumentException("viewId property is required");
        }
        this.viewId = bundle.getString("viewId");
        // getString yields null for an absent key, so intention and target fall back to null.
        this.intention = bundle.getString("intention");
        this.target = bundle.getString("target");
    }
}
