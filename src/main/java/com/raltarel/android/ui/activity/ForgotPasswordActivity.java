/*
 * Screen for the forgot-password flow, with a builder that makes its launch Intent and can carry
 * an email. Pressing the toolbar Home item or any dialog button closes the screen.
 */
package com.raltarel.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import com.raltarel.android.R;
import app.analytics2.AnalyticsTracker;
import app.descriptor.ScreenDescriptor;
import app.descriptor.ScreenType;
import app.dialog.BaseDialog;

public class ForgotPasswordActivity extends BaseActivity {

    /**
     * Collects optional launch data before build creates the Intent; setEmail returns the builder
     * so calls can chain.
     */
    public static class IntentBuilder {

        private Context context;

        private String email = null;

        /**
         * Package-private, so callers in other packages go through newBuilder.
         */
        IntentBuilder(Context context) {
            this.context = context;
        }

        public IntentBuilder setEmail(String email) {
            this.email = email;

            return this;
        }

        public Intent build() {
            Intent intent = new Intent(context, ForgotPasswordActivity.class);

            // The extra is added only when setEmail got a non-null value; otherwise the Intent has
            // no "extra_email" key.
            if (email != null) {
                intent.putExtra("extra_email", email);
            }

            return intent;
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_forgot_password;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDialogButtonClicked(BaseDialog dialog, View view) {
        finish();
    }

    @Override
    public ScreenDescriptor getScreenDescriptor() {
        return new AnalyticsTracker.EventBuilder(ScreenType.FORGOT_PASSWORD).buildScreen();
    }

    public static IntentBuilder newBuilder(Context context) {
        return new IntentBuilder(context);
    }

}
