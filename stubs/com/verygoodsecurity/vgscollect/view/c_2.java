// Stand-in for the VGS Collect SDK's secure input field (InputFieldView; c_2 in the calling code).
// Here a plain EditText: what is typed stays in this view, and its field state is worked out from
// the text. Nothing is sent anywhere.
package com.verygoodsecurity.vgscollect.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.Nullable;

import app.fieldcontent.FieldState;

public abstract class c_2 extends EditText {
    private String fieldName = "";
    private boolean isRequired;
    @Nullable
    private Runnable onStateChange;

    protected c_2(Context context) {
        super(context);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                stateChanged();
            }
        });
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setIsRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

    public State getState() {
        return new State(getText().length() > 0);
    }

    /** The digits typed, without dividers. */
    protected String digits() {
        return getText().toString().replaceAll("[^0-9]", "");
    }

    /** A state of this field's kind, with its own values filled in. */
    protected abstract FieldState newState();

    protected abstract boolean isContentValid();

    /** The state the form reports for this field. */
    public FieldState fieldState() {
        FieldState state = newState();
        state.setFieldName(fieldName);
        state.setRequired(isRequired);
        state.setHasFocus(hasFocus());
        state.setEmpty(getText().length() == 0);
        state.setContentLength(getText().length());
        state.setValid(isContentValid());
        return state;
    }

    /** The form's hook: run on every change of text or focus. */
    public void setOnStateChange(@Nullable Runnable onStateChange) {
        this.onStateChange = onStateChange;
    }

    private void stateChanged() {
        if (onStateChange != null) {
            onStateChange.run();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        stateChanged();
    }

    public static class State {
        private final boolean hasValue;

        State(boolean hasValue) {
            this.hasValue = hasValue;
        }

        public boolean hasValue() {
            return hasValue;
        }
    }
}
