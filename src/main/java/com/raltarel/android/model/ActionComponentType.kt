/*
 * Names the three kinds of action a component can carry.
 */
package com.raltarel.android.model

enum class ActionComponentType {
	NEXT_DIALOG,
	DEEP_LINK,
	DECISION
}
