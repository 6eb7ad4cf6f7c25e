/*
 * Builds the native card-number field that React renders as VGSCardTextField. createViewInstance
 * wraps a CardNumberInput in an InputLayout and sets brand-icon placement, a space divider and
 * optional custom brand icons. It then registers the input with the FieldListener and hooks up
 * focus handling, and the @ReactProp setters act on that input. Only the newest views are held, so
 * setters and getters need a view to have been created first.
 */
package com.raltarel.vgs.fields.number;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.google.android.material.textfield.TextInputLayout;
import com.raltarel.vgs.collect.VGSCollectModule;

import events.FieldListener;
import events.ViewEvents;

import java.util.Map;

import com.facebook.react.uimanager.annotations.ReactProp;

import payment.card.react.CardIconProvider;
import views.ViewUtils;

import widget.CardNumberInput;
import widget.InputLayout;

public class CardNumberManager extends ViewGroupManager<InputLayout> {

  private InputLayout vgsTextInputLayout;
  private CardNumberInput editText;
  private String inputPlaceholder = "";
  public static final String FIELD_NAME = "tokenizedNumber";
  /**
   * Static, so one value is shared across all instances and can be read without a manager; only
   * the iconSize prop sets it.
   */
  public static ReadableMap cardIconSize;

  private FieldListener listener;

  CardNumberManager(FieldListener listener) {
    this.listener = listener;
  }

  @NonNull
  @Override
  public String getName() {
    return "VGSCardTextField";
  }

  @ReactProp(name = "fieldName")
  public void setFieldName(InputLayout parent, String value) {
    editText.setFieldName(value);
  }

  @ReactProp(name = "placeholder")
  public void setPlaceholder(InputLayout parent, String value) {
    inputPlaceholder = value;

    // While the field is focused the hint stays cleared, and the stored placeholder appears on the
    // next blur.
    if (!editText.isFocused()) {
      vgsTextInputLayout.setHint(value);
    }
  }

  @ReactProp(name = "color")
  public void setColor(InputLayout parent, String value) {
    // Color.parseColor throws IllegalArgumentException for strings it does not recognise, such as
    // anything not shaped like #RRGGBB.
    editText.setTextColor(Color.parseColor(value));
  }

  @ReactProp(name = "fontSize")
  public void setFontSize(InputLayout parent, int value) {
    editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value);
  }

  @ReactProp(name = "autofocus")
  public void setAutofocus(InputLayout parent, Boolean value) {
    if (value) {
      editText.requestFocus();
      ViewUtils.sendFocusEvent(parent);
    }
  }
  @ReactProp(name = "iconSize")
  public void setIconSize(InputLayout parent, ReadableMap value) {
    // Stored as given; this class only writes the value and never reads it.
    cardIconSize = value;
  }

  @NonNull
  @Override
  protected InputLayout createViewInstance(@NonNull ThemedReactContext context) {
    vgsTextInputLayout = new InputLayout(context);
    vgsTextInputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_NONE);

    editText = new CardNumberInput(context);
    editText.setIsRequired(true);
    editText.setCardBrandIconGravity(Gravity.END);
    editText.setFieldName(FIELD_NAME);
    // Passes a space as the divider character for the card number.
    editText.setDivider(' ');
    // Custom icons are used only if VGSCollectModule.cardBrandIcons is already set when the view
    // is created; a field created before that does not get them from here.
    if (VGSCollectModule.cardBrandIcons != null)
      editText.setCardIconAdapter(new CardIconProvider(context, VGSCollectModule.cardBrandIcons));
    vgsTextInputLayout.addView(editText);
    listener.onFieldCreated(editText);

    final InputLayout layout = vgsTextInputLayout;
    final CardNumberInput input = editText;
    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        boolean hasFieldValue = input.getState().hasValue();

        // Only a blurred field that holds a value shows the hint; a focused or empty field clears
        // it.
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

  public CardNumberInput getEditTextInstance() {
    return editText;
  }

  @Nullable
  @Override
  public Map getExportedCustomDirectEventTypeConstants() {
    return ViewEvents.getExportedConstants();
  }

}
