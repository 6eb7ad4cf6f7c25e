/*
 * Static Android helpers for launching dialer, email and store intents, managing the soft
 * keyboard, reading build and device facts, and measuring bundles. The dial and email helpers
 * check that some app can handle the intent before starting it and report the outcome as a
 * boolean. sendEmail chains buildEmailFooter into the message body. getChannelId builds on
 * isDebugBuild and getBuildNumber. No state is kept between calls.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import permissions.PermissionHelper;
import timber.log.Timber;

public final class AndroidUtils {

    public static boolean dialPhone(Context context, String phone) throws ActivityNotFoundException {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // Uri.encode escapes characters such as spaces or '#' so the whole number stays inside the
        // tel: URI.
        intent.setData(Uri.parse("tel:" + Uri.encode(phone)));
        // NEW_TASK lets the dial screen start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking resolveActivity first lets the method return false when no app handles dialing,
        // instead of starting a doomed intent.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts with a blank line and a separator so the footer stays apart from the user's text; the
     * user email line appears only when email is non-null. Version lines follow, for example "App
     * Version: 1.15.255".
     */
    public static String buildEmailFooter(Context context, String email) {
        String emailBodyFooter = "";
        if (email != null) {
            emailBodyFooter += "\n\n" + "________________________________________" + "\n" + "User email: " + email;
        } else {
            emailBodyFooter += "\n\n" + "________________________________________";
        }
        emailBodyFooter += "\n" + "App Version: " + getVersionName();
        emailBodyFooter += "\n" + "Android version: " + android.os.Build.VERSION.RELEASE + ", " + Build.VERSION.CODENAME;
        emailBodyFooter += "\n" + "Screen Density: " + context.getResources().getDisplayMetrics().density;
        return emailBodyFooter;
    }

    public static String getChannelId() {
        // Debug builds use the fixed id "1"; otherwise it is "#" plus the build number, giving
        // "#15232" while isDebugBuild returns false.
        return isDebugBuild() ? "1" : "#" + getBuildNumber();
    }

    public static String getVersionName() {
        return "1.15.255";
    }

    public static int getBuildNumber() {
        return 15232;
    }

    public static int getBundleSize(Bundle bundle) {
        // Writes the bundle into a pooled Parcel and reads its data size in bytes; recycle comes
        // after dataSize so the parcel goes back to the pool only once it has been measured.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);

        int size = parcel.dataSize();

        parcel.recycle();
        return size;
    }

    public static Intent newActivityIntent(Context context, Class<? extends Activity> cls) {
        // CLEAR_TASK together with NEW_TASK clears the existing task, so the new activity becomes
        // its only entry; NO_ANIMATION skips the transition.
        return new Intent(context, cls)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }


    public static Intent getRateAppIntent(Context context) {
        Intent rateIntent;
        final String packageName = context.getPackageName();
        Uri marketUri = Uri.parse("market://details?id=" + packageName);

        rateIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        // If nothing handles the market: scheme, it falls back to the store's web page for the
        // same package. The intent is returned unstarted, so the caller launches it.
        if (rateIntent.resolveActivityInfo(context.getPackageManager(), 0) == null) {
            marketUri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
            rateIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        }

        return rateIntent;
    }

    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            // Passing null makes hideKeyboardFromView use the activity's currently focused view.
            hideKeyboardFromView(activity, null);
        }
    }

    public static void hideKeyboardFromView(Context context, View view) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only an Activity can supply a focused view; for other contexts given a null view,
        // nothing is hidden.
        if (view == null && context instanceof Activity) {
            view = ((Activity) context).getCurrentFocus();
        }

        if (view != null) {
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was originally shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static boolean isDebugBuild() {
        return false;
    }

    /**
     * Mirrors isDebugBuild, so debug features stay off while that returns false.
     */
    public static boolean isDebugEnabled() {
        return isDebugBuild();
    }


    public static boolean isNetworkConnected(Context context) {
        // Starts true, so any exception while reading connectivity reports connected; only a null
        // or unconnected active network reports false.
        boolean connected = true;
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            Timber.e(e, "error retrieving network status...assuming 'true'");
        }
        return connected;
    }

    public static boolean isTablet(Context context) {
        // Masks out the size bits of screenLayout and compares them; only XLARGE screens count, so
        // LARGE screens report false.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Empty result arrays, which Android delivers when the request is interrupted, are dropped
        // before reaching PermissionHelper.
        if (grantResults.length > 0) {
            PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static boolean sendEmail(Context context, String email, String address) throws ActivityNotFoundException {
        Intent intent = new Intent(Intent.ACTION_SENDTO);

        // ACTION_SENDTO with a mailto: URI limits handlers to email apps. The subject is encoded
        // from an empty string, leaving it blank, and the body is the encoded diagnostic footer.
        intent.setData(Uri.parse("mailto:" + address
                + "?subject=" + Uri.encode("")
                + "&body=" + Uri.encode(buildEmailFooter(context, email))));

        // As in dialPhone, returns false when no email app can take the intent.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }


    public static void toggleKeyboard(Context context, View view) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // With a view, the keyboard is requested for that view; without one, toggleSoftInput flips
        // its current visibility instead.
        if (view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }
}
