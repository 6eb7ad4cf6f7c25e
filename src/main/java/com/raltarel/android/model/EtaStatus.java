/*
 * Enumerates four ETA states, from before a threshold to arrival.
 */
package com.raltarel.android.model;

public enum EtaStatus {
	BEFORE_THRESHOLD,
	AFTER_THRESHOLD,
	CLOSE_BY,
	ETA_ARRIVED
}
