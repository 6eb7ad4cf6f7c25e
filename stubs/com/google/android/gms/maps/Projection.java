// Stand-in for the Google Maps view's projection (com.google.android.gms.maps.Projection); see
// SupportMapFragment here. Places a point linearly within the map's visible area on its view.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class Projection {
    private final GoogleMap map;

    Projection(GoogleMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng location) {
        LatLngBounds area = map.visible;
        if (area == null) return new Point(map.view.getWidth() / 2, map.view.getHeight() / 2);
        double width = Math.max(area.northeast.longitude - area.southwest.longitude, 1e-9);
        double height = Math.max(area.northeast.latitude - area.southwest.latitude, 1e-9);
        double x = (location.longitude - area.southwest.longitude) / width * map.view.getWidth();
        double y = (area.northeast.latitude - location.latitude) / height * map.view.getHeight();
        return new Point((int) Math.round(x), (int) Math.round(y));
    }
}
