/*
 * A promotional label's text and its validUntil string, equal and hashed by both.
 */
package com.raltarel.android.model

class PromoLabel {
    val label: String? = null
    val validUntil: String? = null

    override fun equals(other: Any?) = this === other || other is PromoLabel &&
        label == other.label &&
        validUntil == other.validUntil

    /**
     * A null field hashes as 0.
     */
    override fun hashCode() = label.hashCode() * 31 +
        validUntil.hashCode()

    override fun toString() = "PromoLabel(label=$label, validUntil=$validUntil)"
}
