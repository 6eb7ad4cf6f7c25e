/*
 * Static helpers that assign dependencies straight into MaintenanceActivity fields:
 * injectController sets the Gson, and injectRouter sets the ViewModelFactory.
 */
package app.inject.maintenance;

import com.raltarel.android.ui.feature.maintenance.MaintenanceActivity;

import viewmodel.ViewModelFactory;

public final class MaintenanceActivityInjector {
    public static void injectController(MaintenanceActivity instance, com.google.gson.Gson param0) {
        instance.gson = param0;
    }

    public static void injectRouter(MaintenanceActivity instance, ViewModelFactory param0) {
        instance.viewModelFactory = param0;
    }
}
