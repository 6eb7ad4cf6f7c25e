/*
 * Assigns the given NotificationPermissionHelper to the fragment's permissionManager field,
 * setting the dependency from outside the fragment.
 */
package app.consent.presenter;

import com.raltarel.android.ui.activity.gdpr.GeneralGDPRFragment;

import app.support.NotificationPermissionHelper;

public final class GdprFragmentBinder {

    public static void setGdprState(GeneralGDPRFragment target, NotificationPermissionHelper notificationPermissionHelper) {
        target.permissionManager = notificationPermissionHelper;
    }
}
