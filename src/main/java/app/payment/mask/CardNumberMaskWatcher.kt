/*
 * Keeps an edit field in card-number mask form. onTextChanged stores the formatted text in
 * previousText, and afterTextChanged writes it back over the Editable when the two differ.
 */
package app.payment.mask

import android.text.Editable
import android.text.TextWatcher
import app.utils.formatToMask

class CardNumberMaskWatcher : TextWatcher, MaskHolder {

    private var previousText: String = ""
    override var mask: String = "#### #### #### #### ###"

    override fun afterTextChanged(s: Editable?) {
        // The inequality check ends recursion, because replace fires this watcher again with text
        // that now equals previousText.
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
