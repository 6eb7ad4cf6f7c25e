/*
 * Carries three required strings, viewId, link and method, across the native bridge and through
 * Android parcels. An instance is built only from a Bundle. toBundle turns it back into one, and
 * writeToParcel writes that same Bundle, so CREATOR rebuilds the object through the Bundle
 * constructor and its checks.
 */
package com.midemex.shoppingapi.ern.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class OpenDeeplinkData implements Parcelable, Bridgeable {

    private String viewId;
    private String link;
    private String method;
    public String getLink() {
        return link;
    }

    public String getMethod() {
        return method;
    }

    public String getViewId() {
        return viewId;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only a Bundle of strings and no file descriptors.
        return 0;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("viewId", viewId);
        bundle.putString("link", link);
        bundle.putString("method", method);
        return bundle;
    }

    public static final Parcelable.Creator<OpenDeeplinkData> CREATOR = new Parcelable.Creator<OpenDeeplinkData>() {
        @Override
        public OpenDeeplinkData createFromParcel(Parcel in) {
            return new OpenDeeplinkData(in);
        }

        @Override
        public OpenDeeplinkData[] newArray(int size) {
            return new OpenDeeplinkData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel format is exactly the toBundle keys, so any key added there must also be read
        // in the Bundle constructor.
        dest.writeBundle(this.toBundle());
    }

    private OpenDeeplinkData() {
        // empty
    }

    private OpenDeeplinkData(Parcel parcel) {
        this(parcel.readBundle());
    }

    public OpenDeeplinkData(Bundle bundle) {
        // Bundle.get gives null both when a key is absent and when it maps to null, so either case
        // throws before any field is set.
        if (bundle.get("viewId") == null) {
            throw new IllegalArgumentException("viewId property is required");
        }
        if (bundle.get("link") == null) {
            throw new IllegalArgumentException("link property is required");
        }
        if (bundle.get("method") == null) {
            throw new IllegalArgumentException("method property is required");
        }
        this.viewId = bundle.getString("viewId");
        this.link = bundle.getString("link");
        this.method = bundle.getString("method");
    }
}
