/*
 * Wraps the two required strings viewId and articleId for the bridge. No getters are declared, so
 * the values leave an instance only through toBundle or writeToParcel. The Parcel path reads the
 * same Bundle back through the checking constructor.
 */
package com.midemex.shoppingapi.ern.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class RemoveFromPurchasesPageData implements Parcelable, Bridgeable {

    private String viewId;
    private String articleId;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("viewId", viewId);
        bundle.putString("articleId", articleId);
        return bundle;
    }

    public static final Parcelable.Creator<RemoveFromPurchasesPageData> CREATOR = new Parcelable.Creator<RemoveFromPurchasesPageData>() {
        @Override
        public RemoveFromPurchasesPageData createFromParcel(Parcel in) {
            return new RemoveFromPurchasesPageData(in);
        }

        @Override
        public RemoveFromPurchasesPageData[] newArray(int size) {
            return new RemoveFromPurchasesPageData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole toBundle result as one Bundle, which createFromParcel reads back with
        // readBundle.
        dest.writeBundle(this.toBundle());
    }

    /**
     * Private, so outside code cannot make an instance without a Bundle.
     */
    private RemoveFromPurchasesPageData() {
        // empty
    }

    private RemoveFromPurchasesPageData(Parcel parcel) {
        this(parcel.readBundle());
    }

    public RemoveFromPurchasesPageData(Bundle bundle) {
        // A key that is absent or mapped to null throws IllegalArgumentException before any field
        // is assigned.
        if (bundle.get("viewId") == null) {
            throw new IllegalArgumentException("viewId property is required");
        }
        if (bundle.get("articleId") == null) {
            throw new IllegalArgumentException("articleId property is required");
        }
        this.viewId = bundle.getString("viewId");
        this.articleId = bundle.getString("articleId");
    }
}
