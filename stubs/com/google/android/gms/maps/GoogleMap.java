// Stand-in for the Google Maps view's map (com.google.android.gms.maps.GoogleMap); see
// SupportMapFragment here. Keeps the markers, routes and visible area it is given, redraws its
// view on each change and calls the camera and map-loaded callbacks as the real map does.
package com.google.android.gms.maps;

import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface InfoWindowAdapter {
        @Nullable View getInfoWindow(Marker marker);

        @Nullable View getInfoContents(Marker marker);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    @Nullable
    LatLngBounds visible;
    private float minZoom;
    private boolean buildingsEnabled = true;
    private boolean indoorEnabled = true;
    @Nullable
    private InfoWindowAdapter infoWindowAdapter;
    @Nullable
    private OnCameraMoveListener cameraMoveListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final Projection getProjection() {
        return new Projection(this);
    }

    public void setMinZoomPreference(float minZoom) {
        this.minZoom = minZoom;
    }

    public final boolean setMapStyle(@Nullable MapStyleOptions style) {
        return true;
    }

    public final void setInfoWindowAdapter(@Nullable InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public final boolean isBuildingsEnabled() {
        return buildingsEnabled;
    }

    public final void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public final boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    public final boolean setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
        return true;
    }

    public final void setOnCameraMoveListener(@Nullable OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    /** The map has nothing to load: the callback runs on the next frame. */
    public final void setOnMapLoadedCallback(@Nullable OnMapLoadedCallback callback) {
        if (callback != null) view.post(callback::onMapLoaded);
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        changed();
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        changed();
        return polyline;
    }

    public final void clear() {
        markers.clear();
        polylines.clear();
        changed();
    }

    /** Moves the visible area at once (no animation frames) and reports the move. */
    public final void animateCamera(CameraUpdate update, int durationMs, @Nullable CancelableCallback callback) {
        visible = update.apply(visible);
        if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
        changed();
        if (callback != null) callback.onFinish();
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> markers() {
        return new ArrayList<>(markers);
    }

    /** The routes on the map, in the order they were added. */
    public List<Polyline> polylines() {
        return new ArrayList<>(polylines);
    }

    /** A marker or route of this map removes itself. */
    public void remove(Object shape) {
        markers.remove(shape);
        polylines.remove(shape);
        changed();
    }

    /** A marker moved: the view redraws. */
    public void changed() {
        view.invalidate();
    }
}
