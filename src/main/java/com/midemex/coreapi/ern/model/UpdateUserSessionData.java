/*
 * Carries a user id and a list of feature-flag strings across the React Native bridge, either as a
 * Bundle or inside a Parcel. Instances come from the Builder or from a Bundle. toBundle writes the
 * non-null fields under the keys "userId" and "featureFlags", and the Bundle constructor reads the
 * same keys back. Parceling wraps that same Bundle, so writeToParcel and createFromParcel
 * round-trip through toBundle and the Bundle constructor rather than writing the fields one by
 * one.
 */
package com.midemex.coreapi.ern.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;
import com.walmartlabs.electrode.reactnative.bridge.util.BridgeArguments;

import java.util.List;

public class UpdateUserSessionData implements Parcelable, Bridgeable {
    private String userId;
    private List<String> featureFlags;

    public List<String> getFeatureFlags() {
        return featureFlags;
    }
    
    public String getUserId() {
        return userId;
    }
                
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // A null field is left out of the Bundle entirely, so on the way back the key is missing
        // and the field is restored as null.
        if (this.userId != null) {
            bundle.putString("userId", this.userId);
        }
        if (this.featureFlags != null) {
            BridgeArguments.updateBundleWithList(this.featureFlags, bundle, "featureFlags");
        }
        return bundle;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append('{');
        sb.append("userId:");
        // A null field is appended as the bare text null, with no quotes; with userId "u1" and an
        // ArrayList holding "a" and "b", the result is {userId:"u1",featureFlags:[a, b]}.
        sb.append(this.userId != null ? "\"" + this.userId + "\"" : null);
        sb.append(",");
        sb.append("featureFlags:");
        sb.append(this.featureFlags == null ? null : this.featureFlags.toString());
        sb.append("}");
        return sb.toString();
    }

    public static final Creator<UpdateUserSessionData> CREATOR = new Parcelable.Creator<UpdateUserSessionData>() {
        @Override
        public UpdateUserSessionData createFromParcel(Parcel in) {
            return new UpdateUserSessionData(in);
        }
        
        @Override
        public UpdateUserSessionData[] newArray(int size) {
            return new UpdateUserSessionData[size];
        }
    };
    
    @Override
    public void writeToParcel(android.os.Parcel out, int flags) {
        Bundle outBundle = toBundle();
        out.writeBundle(outBundle);
    }
    
    private UpdateUserSessionData() {}
    
    private UpdateUserSessionData(Builder builder) {
        this.userId = Builder.getUserId(builder);
        this.featureFlags = Builder.getFeatureFlags(builder);
    }
    
    private UpdateUserSessionData(android.os.Parcel in) {
        // Reads the single Bundle that writeToParcel wrote, so Parcel and Bundle input share one
        // decoding path.
        this(in.readBundle());
    }
    
    public UpdateUserSessionData(Bundle bundle) {
        this.userId = bundle.getString("userId");
        // The list is read back from a String array; an absent key gives null rather than an empty
        // list.
        this.featureFlags = bundle.containsKey("featureFlags") ? BridgeArguments.getList(bundle.getStringArray("featureFlags"),String.class) : null;
    }
    
    /**
     * Every field is optional here, so build may be called with nothing set, which yields an
     * object whose two fields are both null.
     */
    public static class Builder {
        private String userId;
        private List<String> featureFlags;
        
        public UpdateUserSessionData build() {
            return new UpdateUserSessionData(this);
        }

        /**
         * These static accessors let the outer class's private constructor copy the builder's
         * fields.
         */
        static List<String> getFeatureFlags(Builder builder) {
            return builder.featureFlags;
        }

        static String getUserId(Builder builder) {
            return builder.userId;
        }

        public Builder setFeatureFlags(List<String> featureFlags) {
            this.featureFlags = featureFlags;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
