package com.raltarel.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import com.raltarel.android.R;
import com.raltarel.android.analytics.AnalyticsHelper;
import com.raltarel.android.analytics.model.AnalyticsEvent;
import com.raltarel.android.analytics.model.AnalyticsScreen;
import com.raltarel.android.ui.dialog.BaseDialog;

public class ForgotPasswordActivity extends BaseActivity {

    /**
     * The email extra is put only when an email was set, so a null email leaves "extra_email" out
     * of the intent.
     */
    public static class IntentBuilder {

        private Context context;

        private String email = null;

        /**
         * Package-private; code outside this package gets a builder through newBuilder.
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

            if (email != null) {
                intent.putExtra("extra_email", email);
            }

            return intent;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgot_password;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up just finishes; no result is set for a caller.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Any dialog action, from any dialog or view, closes this screen.
     */
    @Override
    public void onDialogAction(BaseDialog dialog, View view) {
        finish();
    }

    @Override
    public AnalyticsEvent getAnalyticsEvent() {
        return new AnalyticsHelper.EventBuilder(AnalyticsScreen.FORGOT_PASSWORD).build();
    }

    public static IntentBuilder newBuilder(Context context) {
        return new IntentBuilder(context);
    }

}
