/*
 * Holds a placed order's id and its delivery slot, with value-based equality and Parcelable
 * support so it can be passed between Android components. writeToParcel writes the id and then the
 * slot, and the protected Parcel constructor, reached through CREATOR, reads them back in that
 * same order. Both fields start null until the setters fill them.
 */
package com.raltarel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltarel.android.model.slot.DeliverySlot;

public class CheckoutConfirmation implements Parcelable {
    private String orderId;
    private DeliverySlot deliverySlot;

    public CheckoutConfirmation() {}

    public String getOrderId() {
        return orderId;
    }

    public DeliverySlot getDeliverySlot() {
        return deliverySlot;
    }

    // Setters

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setDeliverySlot(DeliverySlot deliverySlot) {
        this.deliverySlot = deliverySlot;
    }

    @Override public String toString() {
        return
            "CheckoutConfirmation{" +
                "deliveryId='" + orderId + '\'' +
                ", deliverySlot=" + deliverySlot +
                '}';
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CheckoutConfirmation that = (CheckoutConfirmation) o;

        // Null-safe comparison: two null slots count as equal, but null against a non-null slot
        // does not.
        if (deliverySlot != null ? !deliverySlot.equals(that.deliverySlot) : that.deliverySlot != null)
            return false;
        return orderId != null ? orderId.equals(that.orderId) : that.orderId == null;

    }

    @Override public int hashCode() {
        // Null fields contribute 0, and the 31 multiplier mixes both fields, so objects that are
        // equal by equals get equal hashes.
        int result = orderId != null ? orderId.hashCode() : 0;
        result = 31 * result + (deliverySlot != null ? deliverySlot.hashCode() : 0);
        return result;
    }

    /**
     * Android uses CREATOR to rebuild instances from a parcel and to allocate typed arrays of
     * them.
     */
    public static final Creator<CheckoutConfirmation> CREATOR = new Creator<CheckoutConfirmation>() {
        @Override public CheckoutConfirmation createFromParcel(Parcel source) { return new CheckoutConfirmation(source); }

        @Override public CheckoutConfirmation[] newArray(int size) { return new CheckoutConfirmation[size]; }
    };

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(orderId);
        // writeParcelable stores the slot's class name along with its data, so the reading side
        // needs DeliverySlot's class loader; a null slot is written as a null marker and read back
        // as null.
        dest.writeParcelable(deliverySlot, 0);
    }

    /**
     * Must read fields in exactly the order writeToParcel wrote them; reordering either side
     * shifts the reads and corrupts the result.
     */
    protected CheckoutConfirmation(Parcel in) {
        orderId =  in.readString();
        deliverySlot = in.readParcelable(DeliverySlot.class.getClassLoader());
    }
}
