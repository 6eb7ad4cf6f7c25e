// Stand-in for a marker image of the Google Maps view
// (com.google.android.gms.maps.model.BitmapDescriptor); see SupportMapFragment in the package
// above. The plain map view draws markers as dots: the image is only kept.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final Object image;

    BitmapDescriptor(Object image) {
        this.image = image;
    }
}
