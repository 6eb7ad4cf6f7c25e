/*
 * Carries the required strings viewId and articleId across the bridge and through Android parcels.
 * Reading and writing both go through one Bundle: the constructor validates and copies its two
 * keys, and toBundle rebuilds it. writeToParcel together with CREATOR makes parceling a round trip
 * through that constructor.
 */
package com.midemex.shoppingapi.ern.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class ShowUnavailabilityInfoData implements Parcelable, Bridgeable {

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
        // Zero since the payload is a Bundle of plain strings with no file descriptors.
        return 0;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("viewId", viewId);
        bundle.putString("articleId", articleId);
        return bundle;
    }

    public static final Parcelable.Creator<ShowUnavailabilityInfoData> CREATOR = new Parcelable.Creator<ShowUnavailabilityInfoData>() {
        @Override
        public ShowUnavailabilityInfoData createFromParcel(Parcel in) {
            return new ShowUnavailabilityInfoData(in);
        }

        @Override
        public ShowUnavailabilityInfoData[] newArray(int size) {
            return new ShowUnavailabilityInfoData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(this.toBundle());
    }

    private ShowUnavailabilityInfoData() {
        // empty
    }

    private ShowUnavailabilityInfoData(Parcel parcel) {
        // readBundle returns the Bundle written by writeToParcel, and the Bundle constructor then
        // repeats the required-key checks.
        this(parcel.readBundle());
    }

    public ShowUnavailabilityInfoData(Bundle bundle) {
        if (bundle.get("viewId") == null) {
            throw new IllegalArgumentException("viewId property is required");
        }
        if (bundle.get("articleId") == null) {
            throw new IllegalArgumentException("articleId property is required");
        }
        // Reached only after both keys are known to be present, so a missing key never leaves a
        // field unset.
        this.viewId = bundle.getString("viewId");
        this.articleId = bundle.getString("articleId");
    }
}
