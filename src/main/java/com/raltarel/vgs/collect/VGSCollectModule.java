/*
 * Exposes a card-data form to React Native JavaScript. configure must run first: it builds the
 * form held in vgsForm from the vault ID, environment and region, attaches a listener that pushes
 * every field change to JavaScript as an onVGSStateChange event, and makes taps outside text
 * fields hide the keyboard. Native views join that form through bindView, and submitData sends the
 * collected fields with the given headers, path, method and body, settling the caller's promise
 * from the response.
 */
package com.raltarel.vgs.collect;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.verygoodsecurity.vgscollect.view.c_2;

import java.util.List;

import keyboard.KeyboardHelper;

import app.network.e_2;
import app.network.g_2;

import ut.f_2;

import app.fieldcontent.FieldState;

import wt.h_2;

import org.json.JSONException;
import org.json.JSONObject;

public class VGSCollectModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext reactContext;
    /**
     * Null until configure runs; bindView, onActivityResult and submitData all dereference it, so
     * they require configure to have completed.
     */
    private e_2 vgsForm;
    /**
     * Static, so the icon map from the latest configure call is shared by every module instance.
     */
    public static ReadableMap cardBrandIcons = null;

    public VGSCollectModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * Returns the window's root view, or null when there is no current activity or window.
     */
    private View getCurrentView(ReactApplicationContext context) {
        Activity currentActivity = context.getCurrentActivity();
        View currentView = null;
        if (currentActivity != null && currentActivity.getWindow() != null) {
            currentView = currentActivity.getWindow().getDecorView().getRootView();
        }
        return currentView;
    }

    /**
     * Rebuilds a snapshot of every field on each change. Entries are keyed by field type, so two
     * fields of the same type leave only the later one in the event.
     */
    private void updateUserStates() {
        List<FieldState> fieldList = vgsForm.r();
        WritableMap data = Arguments.createMap();
        for (int i = 0; i < fieldList.size(); i++) {
            FieldState fieldState = fieldList.get(i);
            String fieldType = fieldState.getFieldType().getRaw();
            // Create data map for each field
            WritableMap fieldData = Arguments.createMap();
            fieldData.putString("fieldType", fieldType);
            fieldData.putString("fieldName", fieldState.getFieldName());
            fieldData.putBoolean("hasFocus", fieldState.getHasFocus());
            fieldData.putBoolean("isValid", fieldState.isValid());
            fieldData.putBoolean("isEmpty", fieldState.isEmpty());
            fieldData.putBoolean("isRequired", fieldState.isRequired());
            if (fieldState instanceof FieldState.CardNumberFieldState) {
                FieldState.CardNumberFieldState cardNumberField = (FieldState.CardNumberFieldState) fieldState;
                fieldData.putString("cardBrandType", cardNumberField.getCardBrand());
                fieldData.putString("cardLastDigits", cardNumberField.getLast());
                fieldData.putString("cardBin", cardNumberField.getBin());
            }
            data.putMap(fieldType, fieldData);
        }
        WritableMap event = Arguments.createMap();
        event.putMap("data", data);

        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onVGSStateChange", event);
    }

    public void bindView(c_2 textField) {
        vgsForm.n(textField);
    }

    @ReactMethod
    public void configure(
            String vaultID,
            String environment,
            String region,
            ReadableMap _cardBrandIcons,
            final Promise promise
    ) {
        // Without an activity the promise is rejected and vgsForm keeps its earlier value.
        final Activity currentActivity = reactContext.getCurrentActivity();
        if (currentActivity == null) {
            promise.reject("No view found");
            return;
        }

        View currentView = null;
        // Keyboard-hiding touch listeners are installed only when the activity has a window; the
        // form is built either way.
        if (currentActivity.getWindow() != null) {
            currentView = currentActivity.getWindow().getDecorView().getRootView();
            setupUI(currentView);
        }

        vgsForm = new e_2.a_2(currentActivity, vaultID)
                .b(environment)
                .c(region)
                .a();

        vgsForm.j(new h_2() {
            @Override
            public void a(FieldState state) {
                updateUserStates();
            }
        });

        cardBrandIcons = _cardBrandIcons;

        promise.resolve(null);
    }

    @Override
    public String getName() {
        return "VGSManager";
    }

    public void onActivityResult(int requestCode, int result, Intent data) {
        vgsForm.y(requestCode, result, data);
    }

    /**
     * Walks the whole view tree depth first; every view that is not an EditText gets a listener
     * that hides the keyboard on touch.
     */
    protected void setupUI(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (reactContext.getCurrentActivity() != null) {
                        KeyboardHelper.hideKeyboard(v);
                    }
                    // Returning false leaves the touch unconsumed, so clicks and scrolling still
                    // reach the view.
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * The response callback is registered before the request is built; HttpMethod2.valueOf needs
     * method to match an enum constant name exactly and throws IllegalArgumentException otherwise.
     */
    @ReactMethod
    public void submitData(ReadableMap headers, String path, String method, ReadableMap body, final Promise promise) {
        View currentView = this.getCurrentView(reactContext);
        if (currentView != null) {
            KeyboardHelper.hideKeyboard(currentView);
        }

        vgsForm.k(new g_2() {
            @Override
            public void a(ut.h_2 response) {
                // The b_2 response subtype counts as success and resolves with null.
                if (response instanceof ut.h_2.b_2) {
                    promise.resolve(null);
                } else {
                    int statusCode = response.b();
                    // Statuses 400 through 599 reject with the status as a string, for example
                    // "404", plus the body when it parses as a JSON object; any other code, such
                    // as 302, rejects with a plain message.
                    if (statusCode >= 400 && statusCode < 600) {
                        WritableMap errorResponse = Arguments.createMap();
                        errorResponse.putString("status", String.valueOf(statusCode));
                        try {
                            String responseBody = response.a();
                            if (responseBody != null) {
                                errorResponse.putMap("body", JsonConverter.toWritableMap(new JSONObject(responseBody)));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        WritableMap userInfo = Arguments.createMap();
                        userInfo.putMap("errorResponse", errorResponse);
                        promise.reject(null, "Error response", userInfo);
                    } else {
                        promise.reject(null, "Something went wrong. Code: " + statusCode);
                    }
                }
            }
        });

        app.network.HttpMethod2 httpMethod = app.network.HttpMethod2.valueOf(method);

        f_2 request = new f_2.a_2()
                .e(httpMethod)
                .f(path)
                .b(JsonConverter.toStringMap(headers))
                .c(JsonConverter.toStringMap(body))
                .a();
        vgsForm.l(request);
    }

}
