/*
 * Holds one AppComponent in a static field; getInstance returns whatever setInstance last stored,
 * or null before any call to it.
 */
package app.instance;

import app.injection3.AppComponent;

public class InstanceHolder {
    private static AppComponent instance;

    public static AppComponent getInstance() {
        return InstanceHolder.instance;
    }

    public static void setInstance(AppComponent appComponent) {
        InstanceHolder.instance = appComponent;
    }
}
