/*
 * Names two validation contexts, plus a nested set of form field identifiers whose Gson JSON names
 * are lowercase snake_case.
 */
package com.raltarel.android.model

import com.google.gson.annotations.SerializedName

enum class ValidationContext {
    ACTIVATE_ACCOUNT,
    START_CHECKOUT;

    /**
     * Gson reads and writes the SerializedName value, not the constant name, for each field.
     */
    enum class Fields {
        @SerializedName("email") EMAIL,
        @SerializedName("phone") PHONE,
        @SerializedName("postcode") POSTCODE,
        @SerializedName("house_number") HOUSE_NUMBER,
        @SerializedName("first_name") FIRST_NAME,
        @SerializedName("last_name") LAST_NAME,
        @SerializedName("payment_type") PAYMENT_TYPE,
        @SerializedName("bank_id") BANK_ID,
        @SerializedName("bank_account") BANK_ACCOUNT,
        @SerializedName("direct_debit_agreed") DIRECT_DEBIT_AGREED
    }
}
