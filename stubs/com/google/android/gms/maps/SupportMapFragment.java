// Stand-in for the Google Maps view (com.google.android.gms.maps.SupportMapFragment): the served
// Maps SDK draws through Google Play services, which this device lacks, so it never hands out its
// map. This fragment shows a plain view that draws the map's routes and markers on a blank ground
// and hands its GoogleMap stand-in to getMapAsync once the view exists. The served model classes
// (LatLng, LatLngBounds, MarkerOptions, PolylineOptions, MapStyleOptions) and MapsInitializer stay.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable
    private GoogleMap map;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MapView view = new MapView(inflater.getContext());
        map = new GoogleMap(view);
        view.map = map;
        for (OnMapReadyCallback callback : pending) deliver(callback);
        pending.clear();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = null;
    }

    /** Hands the map to the callback on the main thread once the map view exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) pending.add(callback);
        else deliver(callback);
    }

    private void deliver(OnMapReadyCallback callback) {
        GoogleMap ready = map;
        handler.post(() -> callback.onMapReady(ready));
    }

    /** The plain map view: routes as lines and markers as dots, placed by the map's projection. */
    static final class MapView extends View {
        GoogleMap map;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapView(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xE0));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (map == null) return;
            Projection projection = map.getProjection();
            paint.setStyle(Paint.Style.STROKE);
            for (Polyline line : map.polylines()) {
                paint.setColor(line.getColor());
                paint.setStrokeWidth(line.getWidth());
                Point last = null;
                for (LatLng point : line.getPoints()) {
                    Point p = projection.toScreenLocation(point);
                    if (last != null) canvas.drawLine(last.x, last.y, p.x, p.y, paint);
                    last = p;
                }
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(0x21, 0x21, 0x21));
            float radius = 8 * getResources().getDisplayMetrics().density;
            for (Marker marker : map.markers()) {
                Point p = projection.toScreenLocation(marker.getPosition());
                canvas.drawCircle(p.x, p.y, radius, paint);
            }
        }
    }
}
