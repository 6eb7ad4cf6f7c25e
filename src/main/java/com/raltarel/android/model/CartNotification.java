/*
 * Value object holding one localized message, with equality, hashing and string form all based on
 * that single field.
 */
package com.raltarel.android.model;

public class CartNotification {
	private String localizedMessage;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		CartNotification that = (CartNotification) o;
		// Null-safe: two instances with null messages are equal, consistent with hashCode
		// returning 0 for null.
		return localizedMessage != null
				? localizedMessage.equals(that.localizedMessage)
				: that.localizedMessage == null;
	}

	public String getLocalizedMessage() {
		return localizedMessage;
	}

	@Override
	public int hashCode() {
		return localizedMessage != null ? localizedMessage.hashCode() : 0;
	}

	@Override
	public String toString() {
		return "CartNotification{" +
				"localizedMessage='" + localizedMessage + '\'' +
				'}';
	}
}
