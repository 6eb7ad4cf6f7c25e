/*
 * Holds the arguments of an article removal: required viewId, articleId and count, plus optional
 * contexts and orderlineId. Values enter through the Bundle constructor, which rejects missing
 * required keys, and leave through toBundle. writeToParcel and CREATOR reuse that Bundle, so
 * parceling round-trips through the same checks.
 */
package com.midemex.shoppingapi.ern.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;
import com.walmartlabs.electrode.reactnative.bridge.util.BridgeArguments;

public class RemoveArticleData implements Parcelable, Bridgeable {

    private String viewId;
    private String articleId;
    /**
     * Boxed so it can hold the value read through BridgeArguments; toBundle unboxes it when
     * calling putInt.
     */
    private Integer count;
    private String contexts;
    private String orderlineId;
    public String getArticleId() {
        return articleId;
    }

    public String getContexts() {
        return contexts;
    }

    public Integer getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getOrderlineId() {
        return orderlineId;
    }

    public String getViewId() {
        return viewId;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("viewId", viewId);
        bundle.putString("articleId", articleId);
        bundle.putInt("count", count);
        // Optional fields are written only when set, so an absent value stays an absent key and
        // reads back as null in the constructor.
        if (this.contexts != null) {
            bundle.putString("contexts", contexts);
        }
        if (this.orderlineId != null) {
            bundle.putString("orderlineId", orderlineId);
        }
        return bundle;
    }

    public static final Parcelable.Creator<RemoveArticleData> CREATOR = new Parcelable.Creator<RemoveArticleData>() {
        @Override
        public RemoveArticleData createFromParcel(Parcel in) {
            return new RemoveArticleData(in);
        }

        @Override
        public RemoveArticleData[] newArray(int size) {
            return new RemoveArticleData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(this.toBundle());
    }

    private RemoveArticleData() {
        // empty
    }

    private RemoveArticleData(Parcel parcel) {
        this(parcel.readBundle());
    }

    public RemoveArticleData(Bundle bundle) {
        if (bundle.get("viewId") == null) {
            throw new IllegalArgumentException("viewId property is required");
        }
        if (bundle.get("articleId") == null) {
            throw new IllegalArgumentException("articleId property is required");
        }
        // Only presence is checked here; the numeric form of the value is handled by
        // BridgeArguments below.
        if (bundle.get("count") == null) {
            throw new IllegalArgumentException("count property is required");
        }
        this.viewId = bundle.getString("viewId");
        this.articleId = bundle.getString("articleId");
        // The count is fetched as a number and narrowed with intValue, so a count stored as 3.0
        // becomes 3; a null number leaves count null.
        this.count = BridgeArguments.getNumberValue(bundle, "count") == null ? null : BridgeArguments.getNumberValue(bundle, "count").intValue();
        // There is no presence check because contexts and orderlineId are optional, and getString
        // gives null when the key is missing.
        this.contexts = bundle.getString("contexts");
        this.orderlineId = bundle.getString("orderlineId");
    }
}
