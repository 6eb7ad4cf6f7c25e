// Stand-in for a marker of the Google Maps view (com.google.android.gms.maps.model.Marker); see
// SupportMapFragment in the package above. Keeps its place, heading and title on its map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private LatLng position;
    private float rotation;
    private final String title;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        position = options.getPosition();
        rotation = options.getRotation();
        title = options.getTitle();
    }

    public LatLng getPosition() { return position; }

    public void setPosition(LatLng position) {
        this.position = position;
        map.changed();
    }

    public float getRotation() { return rotation; }

    public void setRotation(float rotation) { this.rotation = rotation; }

    public String getTitle() { return title; }

    public void remove() { map.remove(this); }
}
