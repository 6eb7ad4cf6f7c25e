package com.raltarel.android.ui.activity;

import android.view.MenuItem;

import com.raltarel.android.R;
import com.raltarel.android.analytics.AnalyticsHelper;
import com.raltarel.android.analytics.model.AnalyticsEvent;
import com.raltarel.android.analytics.model.AnalyticsScreen;
import com.raltarel.android.common.util.ActivityUtils;

public class RegisterDetailsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_details;
    }

    @Override
    public AnalyticsEvent getAnalyticsEvent() {
        return new AnalyticsHelper.EventBuilder(AnalyticsScreen.REGISTER_DETAILS_CONTACT)
                .build();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up reports RESULT_CANCELED to a caller that started this screen for a result.
        if (item.getItemId() == android.R.id.home) {
            finishWithResult(RESULT_CANCELED);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (getCallingActivity() != null) {
            finishWithResult(RESULT_CANCELED);
        }
        finishWithResult(RESULT_CANCELED);
    }

    /**
     * The result is set before finish so the caller receives it, and the keyboard is hidden so it
     * does not stay up after this screen closes.
     */
    private void finishWithResult(int resultCode) {
        setResult(resultCode);
        ActivityUtils.hideKeyboard(this);
        finish();
    }
}
