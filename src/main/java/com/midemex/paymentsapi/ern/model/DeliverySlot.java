/*
 * Describes a delivery slot by an id and start and end window strings, and converts it to and from
 * an Android Bundle; the checkout models nest it as a sub-Bundle under a deliverySlot key. The
 * Parcel form is the toBundle output written as one Bundle and read back through the Bundle
 * constructor, so its checks also run when unparcelling.
 */
package com.midemex.paymentsapi.ern.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class DeliverySlot implements Parcelable, Bridgeable {

    public String getSlotId() {
        return slotId;
    }

    public String getWindowEnd() {
        return windowEnd;
    }

    public String getWindowStart() {
        return windowStart;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every field is written, null or not, so the Bundle from any instance carries all three keys
     * and passes this class's own constructor.
     */
    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("slotId", this.slotId);
        bundle.putString("windowStart", this.windowStart);
        bundle.putString("windowEnd", this.windowEnd);
        return bundle;
    }

     /**
      * Quotes non-null strings and prints nulls bare. For example, slotId "s1" with no windows
      * gives {slotId:"s1",windowStart:null,windowEnd:null}.
      */
     @Override
    public String toString() {
        return "{" + "slotId:" + (slotId != null ? "\"" + slotId + "\"" : null) + "," + "windowStart:" + (windowStart != null ? "\"" + windowStart + "\"" : null) + "," + "windowEnd:" + (windowEnd != null ? "\"" + windowEnd + "\"" : null) + "}";
    }
    
    private String slotId;
    
    private String windowStart;
    
    private String windowEnd;
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(this.toBundle());
    }

    private DeliverySlot() {
    }

    private DeliverySlot(Parcel bundle) {
        this(bundle.readBundle());
    }

    /**
     * Throws IllegalArgumentException at the first missing key, checking slotId, then windowStart,
     * then windowEnd.
     */
    public DeliverySlot(Bundle bundle) {
        if (!bundle.containsKey("slotId")) {
            throw new IllegalArgumentException("slotId property is required");
        }
        if (!bundle.containsKey("windowStart")) {
            throw new IllegalArgumentException("windowStart property is required");
        }
        if (!bundle.containsKey("windowEnd")) {
            throw new IllegalArgumentException("windowEnd property is required");
        }
        this.slotId = bundle.getString("slotId");
        this.windowStart = bundle.getString("windowStart");
        this.windowEnd = bundle.getString("windowEnd");
    }

    public static final Parcelable.Creator<DeliverySlot> CREATOR 
        = new Parcelable.Creator<DeliverySlot>() {
        
        @Override
        public DeliverySlot createFromParcel(Parcel in) {
            return new DeliverySlot(in);
        }

        @Override
        public DeliverySlot[] newArray(int size) {
            return new DeliverySlot[size];
        }
    };
}
