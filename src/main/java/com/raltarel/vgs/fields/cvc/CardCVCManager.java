/*
 * Builds the native CVC field that React renders as VGSCVCTextField. createViewInstance wraps a
 * CvcInput in an InputLayout, registers the input with the FieldListener and hooks up focus
 * handling. The @ReactProp setters then act on that input. The fields keep only the views from the
 * latest createViewInstance call, so setters and getters need a view to have been created first.
 */
package com.raltarel.vgs.fields.cvc;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.google.android.material.textfield.TextInputLayout;

import events.FieldListener;
import events.ViewEvents;

import java.util.Map;

import com.facebook.react.uimanager.annotations.ReactProp;

import views.ViewUtils;

import widget.CvcInput;
import widget.InputLayout;

public class CardCVCManager extends ViewGroupManager<InputLayout> {

  /**
   * These are overwritten on each createViewInstance call, and the setters use them instead of
   * their parent argument.
   */
  private InputLayout vgsTextInputLayout;
  private CvcInput editText;
  /**
   * Kept so the focus listener can restore the hint after blur; it stays empty until the
   * placeholder prop arrives.
   */
  private String inputPlaceholder = "";
  public static final String FIELD_NAME = "tokenizedCvc";

  private FieldListener listener;

  CardCVCManager(FieldListener listener) {
    this.listener = listener;
  }

  @NonNull
  @Override
  public String getName() {
    return "VGSCVCTextField";
  }

  @ReactProp(name = "fieldName")
  public void setFieldName(InputLayout parent, String value) {
    editText.setFieldName(value);
  }

  @ReactProp(name = "placeholder")
  public void setPlaceholder(InputLayout parent, String value) {
    inputPlaceholder = value;

    // While the input has focus the hint stays cleared, so the new text shows only after the next
    // blur.
    if (!editText.isFocused()) {
      vgsTextInputLayout.setHint(value);
    }
  }

  @ReactProp(name = "color")
  public void setColor(InputLayout parent, String value) {
    // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
    // IllegalArgumentException for other strings.
    editText.setTextColor(Color.parseColor(value));
  }

  @ReactProp(name = "fontSize")
  public void setFontSize(InputLayout parent, int value) {
    // The size is in density-independent pixels, so a value of 16 is scaled by screen density.
    editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value);
  }

  @ReactProp(name = "autofocus")
  public void setAutofocus(InputLayout parent, Boolean value) {
    // Only true does anything; false leaves the current focus unchanged.
    if (value) {
      editText.requestFocus();
      ViewUtils.sendFocusEvent(parent);
    }
  }

  @NonNull
  @Override
  protected InputLayout createViewInstance(@NonNull ThemedReactContext context) {
    vgsTextInputLayout = new InputLayout(context);
    vgsTextInputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_NONE);

    editText = new CvcInput(context);
    editText.setIsRequired(true);
    editText.setFieldName(FIELD_NAME);
    vgsTextInputLayout.addView(editText);
    listener.onFieldCreated(editText);

    final InputLayout layout = vgsTextInputLayout;
    final CvcInput input = editText;
    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        boolean hasFieldValue = input.getState().hasValue();

        // The hint shows only when the field is blurred and holds a value; a focused field or a
        // blurred empty one clears it.
        if (hasFocus || !hasFieldValue) {
          layout.setHint("");
        } else {
          layout.setHint(inputPlaceholder);
        }

        // Info: Focus events are triggered here.
        ViewEvents.onFocusChange(v, hasFocus, layout.getId(), context);
      }
    });

    return vgsTextInputLayout;
  }

  public String getFieldName() {
    return editText.getFieldName();
  }

  public CvcInput getEditTextInstance() {
    return editText;
  }

  @Nullable
  @Override
  public Map getExportedCustomDirectEventTypeConstants() {
    return ViewEvents.getExportedConstants();
  }
}
