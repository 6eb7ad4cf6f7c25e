/*
 * Follows the same two-step flow as the card watcher with a dashed default mask: onTextChanged
 * caches the formatted text in previousText, and afterTextChanged overwrites the Editable with it.
 */
package app.payment.mask

import android.text.Editable
import android.text.TextWatcher
import app.utils.formatToMask

class SsnMaskWatcher : TextWatcher, MaskHolder {

    private var previousText: String = ""
    override var mask: String = "###-##-####"

    override fun afterTextChanged(s: Editable?) {
        // Skipping text that already equals previousText stops the re-entry that replace triggers.
        if (s != null && s.toString() != previousText) {
            s.replace(0, s.length, previousText)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Reformat until the stored text no longer changes
        while (previousText != s.toString().formatToMask(mask).also { previousText = it }) {
        }
    }

    companion object Builder
}
