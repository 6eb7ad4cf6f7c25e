/*
 * Screen for entering registration details. It reports the register-details contact screen to
 * analytics. Leaving it by toolbar Home or Back sets a cancelled result, hides the soft keyboard
 * and finishes.
 */
package com.raltarel.android.ui.activity;

import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.raltarel.android.R;
import app.analytics2.AnalyticsTracker;
import app.descriptor.ScreenDescriptor;
import app.descriptor.ScreenType;

public class RegisterDetailsActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register_details;
    }

    @Override
    public ScreenDescriptor getScreenDescriptor() {
        return new AnalyticsTracker.EventBuilder(ScreenType.REGISTER_DETAILS_CONTACT)
                .buildScreen();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishWithResult(RESULT_CANCELED);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // getCallingActivity is non-null only when the screen was started for a result.
        if (getCallingActivity() != null) {
            finishWithResult(RESULT_CANCELED);
        }
        finishWithResult(RESULT_CANCELED);
    }

    /**
     * Sets the result before finish so the caller gets this code, and hides the keyboard using the
     * decor view's window token, which works whichever field has focus.
     */
    private void finishWithResult(int resultCode) {
        setResult(resultCode);
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        finish();
    }
}
