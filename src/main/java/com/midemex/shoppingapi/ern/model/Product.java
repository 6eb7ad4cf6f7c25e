/*
 * Holds a product id and a view id, and converts them to and from an Android Bundle, which serves
 * both the bridge and parcel transport. Builder collects both values, and build passes the builder
 * to the private constructor. Parceling writes the toBundle result into the parcel. CREATOR reads
 * that bundle back through the Bundle constructor, which requires the "id" and "viewId" keys.
 */
package com.midemex.shoppingapi.ern.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

/**
 * This class models an immutable Product.
 *
 */
public class Product implements android.os.Parcelable, Bridgeable {

    private String productId;
    private String viewId;

    /**
     * This class is the builder for Product.
     */
    public static class Builder {
        private final String productId;
        private final String viewId;
        
        public Builder(String productId, String viewId) {
            this.productId = productId;
            this.viewId = viewId;
        }
        
        static String getProductId(Builder builder) { return builder.productId; }
        static String getViewId(Builder builder) { return builder.viewId; }
   
        public Product build() {
            return new Product(this);
        }
    }

    private Product() {}

    private Product(Builder builder) {
        this.productId = Builder.getProductId(builder);
        this.viewId = Builder.getViewId(builder);
    }

    private Product(Parcel in) {
        this(in.readBundle());
    }
    
    /**
     * Throws IllegalArgumentException when either key is absent. A key that is present with a null
     * value passes the check, so the fields can still end up null.
     */
    public Product(Bundle bundle) {
        if (!bundle.containsKey("id")) {
            throw new IllegalArgumentException("id property is required");
        }
        if (!bundle.containsKey("viewId")) {
            throw new IllegalArgumentException("viewId property is required");
        }
        this.productId = bundle.getString("id");
        this.viewId = bundle.getString("viewId");
    }
    
    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // The key is "id", not "productId", matching what the Bundle constructor checks. Changing
        // one side alone makes parcel round trips throw.
        bundle.putString("id", productId);
        bundle.putString("viewId", viewId);
        return bundle;
    }
    
    @Override
    public String toString() {
        // Null fields print as a bare null without quotes, so id "p1" with a null viewId gives
        // {id:"p1",viewId:null}.
        return "{id:" + (productId != null ? "\"" + productId + "\"" : null)
                + ",viewId:" + (viewId != null ? "\"" + viewId + "\"" : null)
                + "}";
    }
    
    // Parcelable Implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses the same bundle layout as toBundle, so createFromParcel can rebuild the object
        // through the Bundle constructor.
        dest.writeBundle(toBundle());
    }

    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

}
