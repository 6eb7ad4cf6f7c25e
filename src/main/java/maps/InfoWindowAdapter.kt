/*
 * Supplies Google Maps info-window content showing a marker's title, reusing one inflated view for
 * every marker.
 */
package maps

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.raltarel.android.R

class InfoWindowAdapter(activity: Activity) : GoogleMap.InfoWindowAdapter {
    private val infoWindow = View.inflate(activity, R.layout.view_maps_info_window, null)
    private val infoTextView: TextView = infoWindow.findViewById(R.id.txt_info_window)
    private val emptyView = View.inflate(activity, R.layout.view_dummy_map_info_window, null)

    /**
     * Returning null makes the map keep its default frame and call getInfoContents for the inside.
     */
    override fun getInfoWindow(marker: Marker): View? = null

    override fun getInfoContents(marker: Marker): View? {
        // A null or empty title gets a separate placeholder layout instead of an empty text view.
        if (marker.title.isNullOrEmpty()) return emptyView

        // The shared view is rewritten on each call, so only one marker's title is ever shown.
        infoTextView.text = marker.title
        return infoWindow
    }
}
