/*
 * Wraps one immutable message string; a plain class, so equality is by identity.
 */
package com.raltarel.android.model.placeholder

class RichTextPlaceholder(val message: String)
