/*
 * Carries one mailing-list subscription (list id, name and whether the user is subscribed) as a
 * Parcelable value object that also satisfies SubscriptionInfo. It has no setters, so a
 * default-constructed instance keeps null strings and false. Populated instances come only from a
 * parcel through CREATOR, read in the same order writeToParcel wrote them.
 */
package com.raltarel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EmailSubscription implements Parcelable, SubscriptionInfo {

    private String listId;
    private String name;
    private boolean subscribed;

    public EmailSubscription() {}

    @Override public String getListId() {
        return listId;
    }

    @Override public boolean isSubscribed() {
        return subscribed;
    }

    @Override public String toString() {
        return "EmailSubscription{" +
                "listId='" + listId + '\'' +
                ", name='" + name + '\'' +
                ", subscribed=" + subscribed +
                '}';
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EmailSubscription that = (EmailSubscription) o;

        // The cheap primitive check runs first, so mismatched flags return before any string
        // comparison.
        if (subscribed != that.subscribed) return false;
        if (listId != null ? !listId.equals(that.listId) : that.listId != null) return false;
        return name != null ? name.equals(that.name) : that.name == null;

    }

    @Override public int hashCode() {
        int result = listId != null ? listId.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        // The boolean maps to 1 or 0, so two instances that differ only in the flag get different
        // hashes.
        result = 31 * result + (subscribed ? 1 : 0);
        return result;
    }

    public static final Creator<EmailSubscription> CREATOR = new Creator<EmailSubscription>() {
        @Override public EmailSubscription createFromParcel(Parcel source) { return new EmailSubscription(source); }

        @Override public EmailSubscription[] newArray(int size) { return new EmailSubscription[size]; }
    };

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(listId);
        dest.writeString(name);
        // Parcel has no boolean writer here, so the flag travels as the int 1 or 0.
        dest.writeInt(subscribed ? 1 : 0);
    }

    /**
     * Private, so CREATOR is the only way to build an instance from a parcel; the three reads
     * mirror the write order exactly.
     */
    private EmailSubscription(Parcel in) {
        listId = in.readString();
        name = in.readString();
        // Only the exact value 1 becomes true; any other int read back, including 0, yields false.
        subscribed = in.readInt() == 1;
    }
}
