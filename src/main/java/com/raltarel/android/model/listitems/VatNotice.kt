/*
 * Declares an empty class that has no properties or members.
 */
package com.raltarel.android.model.listitems

class VatNotice
