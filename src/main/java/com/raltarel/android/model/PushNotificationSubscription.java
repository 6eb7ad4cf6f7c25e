/*
 * Represents a named list subscription with an on/off flag. It implements ISubscribable and
 * Parcelable, so it can be copied with a new flag and passed through Android Parcels. The Parcel
 * constructor reads fields in the order writeToParcel writes them: listId, name, then subscribed
 * as an int. Any change to one side needs the same change to the other. Equality and hashing cover
 * all three fields, so toggling subscribed changes both results.
 */
package com.raltarel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PushNotificationSubscription implements ISubscribable, Parcelable {
	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel. It delegates
	 * to the private Parcel constructor, and newArray only allocates an array of nulls.
	 */
	public static final Creator<PushNotificationSubscription> CREATOR = new Creator<PushNotificationSubscription>() {
		@Override
		public PushNotificationSubscription createFromParcel(Parcel parcel) {
			return new PushNotificationSubscription(parcel);
		}

		@Override
		public PushNotificationSubscription[] newArray(int size) {
			return new PushNotificationSubscription[size];
		}
	};

	private String listId;
	private String name;
	private boolean subscribed;

	public PushNotificationSubscription() {
	}

	public PushNotificationSubscription(String listId, String name, boolean subscribed) {
		this.listId = listId;
		this.name = name;
		this.subscribed = subscribed;
	}

	private PushNotificationSubscription(Parcel in) {
		this.listId = in.readString();
		this.name = in.readString();
		// Any stored value other than 1 reads as false; writeToParcel writes only 1 or 0.
		this.subscribed = in.readInt() == 1;
	}

	@Override
	public ISubscribable copy(boolean subscribed) {
		PushNotificationSubscription pushNotificationSubscription = new PushNotificationSubscription();
		pushNotificationSubscription.listId = this.listId;
		pushNotificationSubscription.name = this.name;
		pushNotificationSubscription.subscribed = subscribed;
		return pushNotificationSubscription;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		PushNotificationSubscription that = (PushNotificationSubscription) o;

		if (subscribed != that.subscribed) {
			return false;
		}
		if (listId != null ? !listId.equals(that.listId) : that.listId != null) {
			return false;
		}
		return name != null ? name.equals(that.name) : that.name == null;

	}

	@Override
	public String getListId() {
		return listId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int hashCode() {
		// Combines the fields with the usual 31 multiplier, using 0 for null strings and 1 or 0
		// for the flag. Objects that are equal under equals therefore hash alike.
		int result = listId != null ? listId.hashCode() : 0;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (subscribed ? 1 : 0);
		return result;
	}

	@Override
	public boolean isSubscribed() {
		return subscribed;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}

	@Override
	public String toString() {
		return "PushNotificationSubscription{" +
				"listId='" + listId + '\'' +
				", name='" + name + '\'' +
				", subscribed=" + subscribed +
				'}';
	}

	@Override
	public int describeContents() {
		// Returns 0 because writeToParcel writes no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.listId);
		dest.writeString(this.name);
		dest.writeInt(this.subscribed ? 1 : 0);
	}
}
