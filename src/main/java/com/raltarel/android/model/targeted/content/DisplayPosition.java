/*
 * Fixed set of screen positions where targeted content can be shown.
 */
package com.raltarel.android.model.targeted.content;

public enum DisplayPosition {
    ORDER_CONFIRMATION, SLOT_SELECTION, USER_ASSISTANT, USER_PROFILE
}
