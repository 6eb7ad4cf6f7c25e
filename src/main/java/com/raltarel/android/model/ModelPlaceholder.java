/*
 * Final class with no members or declared constructor.
 */
package com.raltarel.android.model;

public final class ModelPlaceholder {
}
