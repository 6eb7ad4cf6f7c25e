/*
 * Transports a required viewId and articleId as a bridge payload. Construction goes only through a
 * Bundle, and its required keys are checked before any field is set. toBundle and writeToParcel
 * produce the matching Bundle, and CREATOR turns a parcel back into an instance by reading that
 * Bundle and reusing the checking constructor.
 */
package com.midemex.shoppingapi.ern.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class RemoveUnavailableArticlesData implements Parcelable, Bridgeable {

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
        // Both keys are always written; the constructor required them to be present when the
        // object was built.
        bundle.putString("articleId", articleId);
        return bundle;
    }

    public static final Parcelable.Creator<RemoveUnavailableArticlesData> CREATOR = new Parcelable.Creator<RemoveUnavailableArticlesData>() {
        @Override
        public RemoveUnavailableArticlesData createFromParcel(Parcel in) {
            return new RemoveUnavailableArticlesData(in);
        }

        @Override
        public RemoveUnavailableArticlesData[] newArray(int size) {
            return new RemoveUnavailableArticlesData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(this.toBundle());
    }

    private RemoveUnavailableArticlesData() {
        // empty
    }

    private RemoveUnavailableArticlesData(Parcel parcel) {
        this(parcel.readBundle());
    }

    public RemoveUnavailableArticlesData(Bundle bundle) {
        // Presence is tested with get rather than getString, so a non-null value of another type
        // passes this check while getString below returns null for it.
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
