/*
 * Builds the native expiration-date field that React renders as VGSExpDateTextField.
 * createViewInstance wraps an ExpirationDateInput in an InputLayout and sets its date patterns and
 * numeric keyboard. It also registers the input with the FieldListener and hooks up focus
 * handling, and the @ReactProp setters then act on that input. Only the latest created views are
 * held, so setters and getters need a view to have been created first.
 */
package com.raltarel.vgs.fields.expiration;

import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Map;

import picker.DateInputMode;

import events.FieldListener;
import events.ViewEvents;

import com.facebook.react.uimanager.annotations.ReactProp;

import views.ViewUtils;

import widget.ExpirationDateInput;
import widget.InputLayout;

public class CardExpirationManager extends ViewGroupManager<InputLayout> {

  /**
   * Replaced on every createViewInstance call; the setters use these, not their parent argument.
   */
  private InputLayout vgsTextInputLayout;
  private ExpirationDateInput editText;
  private String inputPlaceholder = "";
  public static final String FIELD_NAME = "expirationDate";

  private FieldListener listener;

  CardExpirationManager(FieldListener listener) {
    this.listener = listener;
  }

  @NonNull
  @Override
  public String getName() {
    return "VGSExpDateTextField";
  }

  @ReactProp(name = "fieldName")
  public void setFieldName(InputLayout parent, String value) {
    editText.setFieldName(value);
  }

  @ReactProp(name = "placeholder")
  public void setPlaceholder(InputLayout parent, String value) {
    inputPlaceholder = value;

    // A focused field keeps its hint cleared, so the stored text is applied on the next blur.
    if (!editText.isFocused()) {
      vgsTextInputLayout.setHint(value);
    }
  }

  @ReactProp(name = "color")
  public void setColor(InputLayout parent, String value) {
    // Throws IllegalArgumentException if Color.parseColor does not recognise the string, as it
    // does #RRGGBB.
    editText.setTextColor(Color.parseColor(value));
  }

  @ReactProp(name = "fontSize")
  public void setFontSize(InputLayout parent, int value) {
    // Units are dp, so a value of 14 scales with screen density.
    editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value);
  }

  @ReactProp(name = "autofocus")
  public void setAutofocus(InputLayout parent, Boolean value) {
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

    editText = new ExpirationDateInput(context);
    editText.setIsRequired(true);
    editText.setFieldName(FIELD_NAME);
    // The display and output patterns differ: the field is typed as MM/yy, while yyyy-MM is passed
    // as the output pattern.
    editText.setDateRegex("MM/yy");
    editText.setOutputRegex("yyyy-MM");
    editText.setDatePickerMode(DateInputMode.INPUT);

    // A numeric input type brings up a digits keyboard for typing the date.
    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    vgsTextInputLayout.addView(editText);
    listener.onFieldCreated(editText);

    final InputLayout layout = vgsTextInputLayout;
    final ExpirationDateInput input = editText;
    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        boolean hasFieldValue = input.getState().hasValue();

        // A focused field, or a blurred one with no value, clears the hint; only a blurred field
        // holding a value shows inputPlaceholder.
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

  public ExpirationDateInput getEditTextInstance() {
    return editText;
  }

  @Nullable
  @Override
  public Map getExportedCustomDirectEventTypeConstants() {
    return ViewEvents.getExportedConstants();
  }
}
