package com.raltarel.android.ui.feature.checkout

import android.content.Context
import android.graphics.ColorFilter
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.TextViewCompat
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.raltarel.android.R
import app.instance.InstanceHolder
import extensions.applyPadding
import extensions.setCompoundDrawables
import com.raltarel.android.model.checkout.IBANStructure
import com.raltarel.android.util.validation.IbanValidator
import java.io.IOException
import java.util.Locale
import javax.inject.Inject

/**
 * Reusable view that contains everything for a functional IBAN validation. It turns green if the IBAN
 * is correct, red if it's incorrect or the default color otherwise.
 *
 * It contains functionality to dump a IBAN input to a predetermined length and is then checked if it is valid.
 */
class IBANInputView @JvmOverloads @Throws(IOException::class) constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defaultStyle: Int = 0,
) : TextInputLayout(context, attrs, defaultStyle) {
  /**
   * Maps a two-letter country code to the full IBAN length for that country, read from the bundled
   * asset.
   */
  private val ibanLengths: Map<String, Int>

  @Inject
  lateinit var gson: Gson

  init {
    // Injection must come first because gson is lateinit and is used just below.
    gson = InstanceHolder.getInstance().provideRemoteConfig()
    // Read during construction; a missing or unreadable asset fails the constructor with
    // IOException.
    val jsonIBANStructure = context.assets.open("iban_structure.json")
      .bufferedReader()
      .use { reader -> reader.readText() }
    val structures: List<IBANStructure> =
      gson.fromJson(jsonIBANStructure, object : TypeToken<List<IBANStructure>>() {}.type)
    ibanLengths = structures.map { it.code.orEmpty() to it.length }.toMap()

    createEditText().apply {
      addTextChangedListener(object : TextWatcher {
        // formatInput may replace the editable, which fires this listener again; the second pass
        // yields the same text and stops.
        override fun afterTextChanged(editable: Editable) {
          editable.formatInput()
        }
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
      })
    }.also { addView(it) }
    // The placeholder is set on the EditText instead, so it stays inside the field rather than
    // floating above it.
    isHintEnabled = false
    setErrorTextAppearance(R.style.Text_InputLayoutError)
  }

  /**
   * Applies formatting to the current EditText
   */
  private fun Editable.formatInput() {
    var iban = toString().normalizeIban()
    // The first two characters are the country code, so the state is not changed until a third
    // character is typed.
    if (iban.length > 2) {
      val limit = ibanLengths[iban.take(2)]
      when {
        limit == null || iban.length < limit -> {
          showNeutralState()
        }
        // IbanValidator is consulted only once the exact length for the country is reached.
        iban.length == limit -> {
          if (IbanValidator.isValid(iban)) {
            showValidState()
          } else {
            showInvalidState()
          }
        }
        else -> iban = iban.take(limit)
      }
    }
    // Groups into fours for display: "ABCDEFGHIJ" becomes "ABCD EFGH IJ". trim drops the trailing
    // space left when the length is a multiple of four.
    val formatted = iban.replace("(.{4})".toRegex(), "$1 ").trim()
    // Without this comparison the replace would retrigger the watcher endlessly.
    if (formatted != toString()) replace(0, length, formatted)
  }

  /**
   * Getter for current content of the EditText
   *
   * @return normalized content of the EditText
   */
  fun getIban() = editText?.text.toString().normalizeIban()

  /**
   * Show's invalid state. Shows red background and icon. And a error message
   */
  fun showInvalidState() {
    editText?.setBackgroundResource(R.drawable.background_iban_input_incorrect)
    editText?.setCompoundDrawables(right = R.drawable.ic_input_field_error)
    error = context.getString(R.string.Checkout_PaymentMethod_IbanInvalidToast_Title_COPY)
  }

  /**
   * Shows when neutral state. Shows neutral background. Does not use Error or success icon
   */
  private fun showNeutralState() {
    editText?.setBackgroundResource(R.drawable.background_iban_input)
    editText?.setCompoundDrawables(right = null)
    error = null
  }

  /**
   * Shows valid state. Shows valid background and corresponding icon.
   */
  private fun showValidState() {
    editText?.setBackgroundResource(R.drawable.background_iban_input_correct)
    editText?.setCompoundDrawables(right = R.drawable.ic_green_check)
    error = null
  }

  /**
   * Create new EditText that is accounts for IBAN specific layout
   *
   * @return EditText with the IBAN specific layout
   */
  private fun createEditText() = EditText(context, null, R.attr.editTextStyle).apply {
    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.spacing_44))
    applyPadding(bottom = resources.getDimensionPixelSize(R.dimen.spacing_4))
    setBackgroundResource(R.drawable.background_iban_input)
    setHintTextColor(ContextCompat.getColor(context, R.color.grey_3))
    setHint(R.string.Checkout_PaymentMethod_PaymentMethodSection_Placeholder_COPY)
    TextViewCompat.setTextAppearance(this, R.style.Text_Text2)
    setTextColor(ContextCompat.getColor(context, R.color.grey_5))
    gravity = Gravity.CENTER_VERTICAL
    resources.getDimensionPixelSize(R.dimen.spacing_12).let { setPadding(it, 0, it, 0) }
    setSingleLine(true)
    isAllCaps = true
    inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_PASSWORD
  }

  /**
   * Keeps the background color filter of the EditText when the error state changes.
   */
  override fun setError(errorText: CharSequence?) {
    // The filter is read before super so it can be reapplied after TextInputLayout updates the
    // background for the new error.
    val defaultColor = backgroundDefaultColorFilter
    super.setError(errorText)
    applyBackgroundColorFilter(defaultColor)
  }

  /**
   * Keeps the background color filter of the EditText when the drawable state changes.
   */
  override fun drawableStateChanged() {
    val defaultColor = backgroundDefaultColorFilter
    super.drawableStateChanged()
    applyBackgroundColorFilter(defaultColor)
  }

  /**
   * Reapplies the given color filter to the background of the EditText.
   */
  private fun applyBackgroundColorFilter(defaultColor: ColorFilter?) {
    editText?.run {
      background?.run {
        setColorFilter(defaultColor)
      }
    }
  }

  /**
   * Color filter currently set on the background of the EditText.
   */
  private val backgroundDefaultColorFilter: ColorFilter?
    get() {
      return editText?.background?.run {
        DrawableCompat.getColorFilter(this)
      }
    }

  /**
   * Removes hyphens, whitespace and dots and uppercases, so the spaces added by formatting never
   * reach getIban callers.
   */
  private fun String.normalizeIban(): String = replace("[-\\s\\.]".toRegex(), "").uppercase(Locale.getDefault())

  private companion object
}
