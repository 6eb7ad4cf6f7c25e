/*
 * Holds two required strings, viewId and articleId, moved between the bridge and Android parcels.
 * The Bundle serves as both the bridge format and the parcel content. toBundle builds it,
 * writeToParcel writes it, and CREATOR reads it back into the Bundle constructor, which checks
 * both keys.
 */
package com.midemex.shoppingapi.ern.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class ShowAlternativesData implements Parcelable, Bridgeable {

    private String viewId;
    private String articleId;
    public String getArticleId() {
        return articleId;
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
        bundle.putString("viewId", viewId);
        bundle.putString("articleId", articleId);
        return bundle;
    }

    /**
     * Required by Parcelable; Android uses it to rebuild instances, and arrays of them, from a
     * Parcel.
     */
    public static final Parcelable.Creator<ShowAlternativesData> CREATOR = new Parcelable.Creator<ShowAlternativesData>() {
        @Override
        public ShowAlternativesData createFromParcel(Parcel in) {
            return new ShowAlternativesData(in);
        }

        @Override
        public ShowAlternativesData[] newArray(int size) {
            return new ShowAlternativesData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(this.toBundle());
    }

    /**
     * Private, so instances come only from a Bundle or a Parcel.
     */
    private ShowAlternativesData() {
        // empty
    }

    private ShowAlternativesData(Parcel parcel) {
        this(parcel.readBundle());
    }

    /**
     * Public entry point that throws IllegalArgumentException if viewId or articleId is absent,
     * checking viewId first.
     */
    public ShowAlternativesData(Bundle bundle) {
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
