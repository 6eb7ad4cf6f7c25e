// Stand-in for the Google Maps view's gesture and control settings
// (com.google.android.gms.maps.UiSettings); see SupportMapFragment here. The plain map view has no
// gestures or controls: the settings are only kept.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean rotateGestures = true;
    private boolean zoomControls = true;
    private boolean tiltGestures = true;
    private boolean mapToolbar = true;

    public boolean isRotateGesturesEnabled() { return rotateGestures; }

    public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }

    public boolean isZoomControlsEnabled() { return zoomControls; }

    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }

    public boolean isTiltGesturesEnabled() { return tiltGestures; }

    public void setTiltGesturesEnabled(boolean enabled) { tiltGestures = enabled; }

    public boolean isMapToolbarEnabled() { return mapToolbar; }

    public void setMapToolbarEnabled(boolean enabled) { mapToolbar = enabled; }
}
