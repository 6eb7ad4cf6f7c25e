/*
 * Declares a class with no fields or methods of its own.
 */
package com.raltarel.android.model.wrapper

class ContactSection
