/*
 * Carries a required viewId and orderlineId across the bridge and through Android parcels. The
 * Bundle constructor validates and copies both strings. toBundle writes them back under the same
 * keys, and writeToParcel stores that Bundle so CREATOR can rebuild the object through the
 * constructor.
 */
package com.midemex.shoppingapi.ern.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class RemoveGroupData implements Parcelable, Bridgeable {

    private String viewId;
    private String orderlineId;
    public String getOrderlineId() {
        return orderlineId;
    }

    public String getViewId() {
        return viewId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("viewId", viewId);
        bundle.putString("orderlineId", orderlineId);
        return bundle;
    }

    public static final Parcelable.Creator<RemoveGroupData> CREATOR = new Parcelable.Creator<RemoveGroupData>() {
        @Override
        public RemoveGroupData createFromParcel(Parcel in) {
            return new RemoveGroupData(in);
        }

        @Override
        public RemoveGroupData[] newArray(int size) {
            return new RemoveGroupData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(this.toBundle());
    }

    private RemoveGroupData() {
        // empty
    }

    private RemoveGroupData(Parcel parcel) {
        // Delegates to the Bundle constructor, so a parcel missing either key fails with the same
        // exception as direct construction.
        this(parcel.readBundle());
    }

    public RemoveGroupData(Bundle bundle) {
        if (bundle.get("viewId") == null) {
            throw new IllegalArgumentException("viewId property is required");
        }
        // Checked after viewId, so when both keys are missing the message names viewId.
        if (bundle.get("orderlineId") == null) {
            throw new IllegalArgumentException("orderlineId property is required");
        }
        this.viewId = bundle.getString("viewId");
        this.orderlineId = bundle.getString("orderlineId");
    }
}
