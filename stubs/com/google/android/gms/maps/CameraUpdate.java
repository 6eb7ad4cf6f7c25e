// Stand-in for the Google Maps view's camera move (com.google.android.gms.maps.CameraUpdate); see
// SupportMapFragment here. Either shows given bounds or centres the visible area on a point.
package com.google.android.gms.maps;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    /** Span shown around a point when nothing was shown before, in degrees. */
    private static final double DEFAULT_SPAN = 0.02;
    @Nullable
    private final LatLngBounds bounds;
    @Nullable
    private final LatLng center;

    CameraUpdate(@Nullable LatLngBounds bounds, @Nullable LatLng center) {
        this.bounds = bounds;
        this.center = center;
    }

    LatLngBounds apply(@Nullable LatLngBounds visible) {
        if (bounds != null) return bounds;
        double halfLat = visible == null ? DEFAULT_SPAN / 2 : (visible.northeast.latitude - visible.southwest.latitude) / 2;
        double halfLng = visible == null ? DEFAULT_SPAN / 2 : (visible.northeast.longitude - visible.southwest.longitude) / 2;
        return new LatLngBounds(
                new LatLng(center.latitude - halfLat, center.longitude - halfLng),
                new LatLng(center.latitude + halfLat, center.longitude + halfLng));
    }
}
