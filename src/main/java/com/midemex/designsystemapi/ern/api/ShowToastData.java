/*
 * Asks the native side to show a toast with a message and an integer duration, both required.
 * toBundle stores the message as a string and the duration as an int. The Bundle constructor
 * rejects a missing or null value for either key, then reads the duration as a generic number and
 * narrows it. Parceling wraps the same Bundle in both directions.
 */
package com.midemex.designsystemapi.ern.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;
import com.walmartlabs.electrode.reactnative.bridge.util.BridgeArguments;

public class ShowToastData implements Parcelable, Bridgeable {
    private String message;
    private Integer duration;

    public String getMessage() {
        return message;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("message", this.message);
        bundle.putInt("duration", this.duration);
        return bundle;
    }

    public static final Creator<ShowToastData> CREATOR = new Parcelable.Creator<ShowToastData>() {
        @Override
        public ShowToastData createFromParcel(Parcel in) {
            return new ShowToastData(in);
        }
        
        @Override
        public ShowToastData[] newArray(int size) {
            return new ShowToastData[size];
        }
    };
    
    @Override
    public void writeToParcel(android.os.Parcel out, int flags) {
        Bundle outBundle = toBundle();
        out.writeBundle(outBundle);
    }
    
    private ShowToastData() {}
    
    private ShowToastData(android.os.Parcel in) {
        this(in.readBundle());
    }
    
    public ShowToastData(Bundle bundle) {
        // The message check runs before the duration check, so when both are absent the message
        // error is the one reported.
        if (bundle.get("message") == null) {
            throw new IllegalArgumentException("message property is required");
        }
        if (bundle.get("duration") == null) {
            throw new IllegalArgumentException("duration property is required");
        }
        this.message = bundle.getString("message");
        // The value under "duration" is read as a number and narrowed with intValue, so a stored
        // 2.9 becomes 2 and a stored 3L becomes 3.
        this.duration = BridgeArguments.getNumberValue(bundle,"duration") == null ? null : BridgeArguments.getNumberValue(bundle,"duration").intValue();
    }
}
