/*
 * Shows a toast at once, from either plain text or a string resource; the resource form loads the
 * text and then hands it to showToast.
 */
package ui.util;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class ToastHelper {
    /**
     * An unknown resId throws Resources.NotFoundException before any toast is created.
     */
    public static void showToastResource(Context context, int resId, int duration) throws Resources.NotFoundException {
        showToast(context, context.getResources().getText(resId), duration);
    }

    public static void showToast(Context context, CharSequence cs, int duration) {
        Toast.makeText(context, cs, duration).show();
    }
}
