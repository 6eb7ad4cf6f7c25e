/*
 * Enumerates three image formats: JPG, PNG and WEBP.
 */
package com.raltarel.android.model;

public enum ImageExtension {
	JPG,
	PNG,
	WEBP
}
