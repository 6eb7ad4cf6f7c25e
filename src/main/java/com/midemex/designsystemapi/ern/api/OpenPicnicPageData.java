/*
 * Asks for a page to be opened in a view: a required view id, a required page id and an optional
 * nested Bundle of parameters. toBundle always writes both ids and adds params only when set. The
 * Bundle constructor refuses a Bundle whose viewId or pageId is missing or null. Parceling sends
 * the toBundle result and decodes it through that constructor.
 */
package com.midemex.designsystemapi.ern.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class OpenPicnicPageData implements Parcelable, Bridgeable {
    private String viewId;
    private String pageId;
    private Bundle params;

    public String getPageId() {
        return pageId;
    }
    
    public Bundle getParams() {
        return params;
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
        bundle.putString("pageId", this.pageId);
        // Leaving params out when it is null lets the constructor's containsKey test restore it as
        // null.
        if (this.params != null) {
            bundle.putBundle("params", this.params);
        }
        return bundle;
    }

    public static final Creator<OpenPicnicPageData> CREATOR = new Parcelable.Creator<OpenPicnicPageData>() {
        @Override
        public OpenPicnicPageData createFromParcel(Parcel in) {
            return new OpenPicnicPageData(in);
        }
        
        @Override
        public OpenPicnicPageData[] newArray(int size) {
            return new OpenPicnicPageData[size];
        }
    };
    
    @Override
    public void writeToParcel(android.os.Parcel out, int flags) {
        Bundle outBundle = toBundle();
        out.writeBundle(outBundle);
    }
    
    private OpenPicnicPageData() {}
    
    private OpenPicnicPageData(android.os.Parcel in) {
        this(in.readBundle());
    }
    
    public OpenPicnicPageData(Bundle bundle) {
        // The ids are checked in order, so a Bundle missing both reports viewId first.
        if (bundle.get("viewId") == null) {
            throw new IllegalArgumentException("viewId property is required");
        }
        if (bundle.get("pageId") == null) {
            throw new IllegalArgumentException("pageId property is required");
        }
        this.viewId = bundle.getString("viewId");
        this.pageId = bundle.getString("pageId");
        // params is taken as the stored Bundle itself, and a missing key gives null.
        this.params = bundle.containsKey("params") ? bundle.getBundle("params") : null;
    }
}
