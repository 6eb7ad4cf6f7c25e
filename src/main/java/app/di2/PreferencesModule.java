/*
 * Returns the default SharedPreferences for the given Context through Android's PreferenceManager.
 */
package app.di2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesModule {
    public SharedPreferences providePreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
