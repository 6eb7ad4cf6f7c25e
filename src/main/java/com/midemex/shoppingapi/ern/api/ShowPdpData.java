/*
 * Holds a required viewId and articleId plus an optional list of feature strings for the bridge.
 * The Bundle constructor checks the two required keys and converts the features entry into a List.
 * toBundle writes the list back only when it is present, and writeToParcel stores that Bundle so
 * CREATOR rebuilds the object through the same constructor.
 */
package com.midemex.shoppingapi.ern.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;
import com.walmartlabs.electrode.reactnative.bridge.util.BridgeArguments;

import java.util.List;

public class ShowPdpData implements Parcelable, Bridgeable {

    private String viewId;
    private String articleId;
    /**
     * Null when the Bundle had no features key; it stays null and is then left out of toBundle.
     */
    private List<String> features;
    public String getArticleId() {
        return articleId;
    }

    public List<String> getFeatures() {
        return features;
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
        if (this.features != null) {
            // BridgeArguments writes the list under the features key. Skipping a null list keeps
            // the key absent, so the constructor reads features back as null.
            BridgeArguments.updateBundleWithList(features, bundle, "features");
        }
        return bundle;
    }

    public static final Parcelable.Creator<ShowPdpData> CREATOR = new Parcelable.Creator<ShowPdpData>() {
        @Override
        public ShowPdpData createFromParcel(Parcel in) {
            return new ShowPdpData(in);
        }

        @Override
        public ShowPdpData[] newArray(int size) {
            return new ShowPdpData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(this.toBundle());
    }

    private ShowPdpData() {
        // empty
    }

    private ShowPdpData(Parcel parcel) {
        this(parcel.readBundle());
    }

    public ShowPdpData(Bundle bundle) {
        if (bundle.get("viewId") == null) {
            throw new IllegalArgumentException("viewId property is required");
        }
        if (bundle.get("articleId") == null) {
            throw new IllegalArgumentException("articleId property is required");
        }
        this.viewId = bundle.getString("viewId");
        this.articleId = bundle.getString("articleId");
        // containsKey decides the result: an absent key gives null, and otherwise BridgeArguments
        // turns the String array under features into a List.
        this.features = bundle.containsKey("features") ? BridgeArguments.getList(bundle.getStringArray("features"), String.class) : null;
    }
}
