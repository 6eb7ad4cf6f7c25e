/*
 * Shows a delivery vehicle on a Google Map as a flat marker, with a chain of trailer images drawn
 * as ordinary views in an overlay FrameLayout. The trailer views are kept under the marker's
 * on-screen point rather than added as map objects. initMap must finish its async setup before
 * showEpv or the camera and route methods run, since those use the lateinit map and
 * epvMarkerOptions. showEpv builds the marker and the trailer views. Camera moves, animateEpvTo
 * and the map-loaded callback then call updatePositionTrailers, which stacks the trailers downward
 * starting anchorY pixels below the marker. animateTrailers turns the marker and its trailers
 * together.
 */
package app.delivery5

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import app.delivery.decodeDataUri
import app.delivery.DisplayUtils
import app.order.banner.BannerSource
import androidx.core.content.res.ResourcesCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.raltarel.android.R
import com.raltarel.android.model.delivery.DeliveryScenario
import com.raltarel.android.model.delivery.DeliveryScenarioEntry
import com.raltarel.android.model.delivery.Vehicle
import maps.InfoWindowAdapter

class DeliveryMapController(
    private val mapFragment: SupportMapFragment,
    private val assetsProvider: BannerSource,
    private val trailerContainer: FrameLayout
) {

    private lateinit var map: GoogleMap
    private lateinit var epvMarkerOptions: MarkerOptions
    private lateinit var polylineOptions: PolylineOptions
    private var epvMarker: Marker? = null
    private var startMarker: Marker? = null
    private var endMarker: Marker? = null
    private var routePolyline: Polyline? = null
    /**
     * Read when the controller is constructed, so the fragment must already have a context, or the
     * !! throws.
     */
    private val resources = mapFragment.context!!.resources
    private var isFirstUpdate = true
    private var rotationAnimator: ValueAnimator? = null
    /**
     * Half the marker icon's size in pixels. anchorY is the vertical gap from the marker's screen
     * point to the top of the first trailer.
     */
    private var anchorX = 0f
    private var anchorY = 0f

    fun initMap(onMapReadyCallback: () -> Unit) {
        trailerContainer.removeAllViews()
        mapFragment.getMapAsync {
            map = it
            // The minimum zoom is the same constant (5) that is passed below as the camera
            // animation duration in milliseconds.
            map.setMinZoomPreference(cameraPadding.toFloat())
            mapFragment.context?.let { context ->
                map.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.style_json))
            }
            map.setInfoWindowAdapter(InfoWindowAdapter(mapFragment.activity!!))
            map.uiSettings.isRotateGesturesEnabled = false
            map.uiSettings.isZoomControlsEnabled = false
            map.uiSettings.isTiltGesturesEnabled = false
            map.uiSettings.isMapToolbarEnabled = false
            map.isBuildingsEnabled = false
            map.isIndoorEnabled = false
            // showEpv reuses this one options object, and every call overwrites its position and
            // icon.
            epvMarkerOptions =
                MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .flat(true)
            onMapReadyCallback()
            // Trailers are plain views laid over the map, so they must be re-projected on every
            // camera move to stay under the marker.
            map.setOnCameraMoveListener {
                epvMarker?.position?.let { updatePositionTrailers(it) }
            }

        }
    }

    fun showEpv(
        epv: Vehicle?,
        trailers: List<Vehicle>?,
        entry: DeliveryScenarioEntry
    ) {
        val position = LatLng(entry.lat, entry.lng)
        epvMarkerOptions.position(position)
        // The photo is scaled to a fixed 36×52 dp box whatever its aspect ratio, and the anchor
        // offsets become half of that scaled size.
        if (epv?.photoBase64 != null) {
            val imageBytes: ByteArray = decodeDataUri(epv.photoBase64, 0)
            BitmapFactory.Options()
            val bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            val scaled =
                Bitmap.createScaledBitmap(
                    bmp,
                    IMAGE_WIDTH_PX,
                    IMAGE_HEIGHT_PX,
                    false
                )
            bmp.recycle()
            epvMarkerOptions.icon(
                BitmapDescriptorFactory.fromBitmap(
                    scaled
                )
            )
            anchorY = (scaled.height shr 1).toFloat()
            anchorX = (scaled.width shr 1).toFloat()
        } else {
            epvMarkerOptions.icon(
                BitmapDescriptorFactory.fromResource(
                    assetsProvider.getImageResId(BannerSource.BannerPosition.RADAR_CART)
                )
            )
            // The fallback resource icon is treated as 50 dp square, so both anchor offsets are 25
            // dp.
            anchorY = DisplayUtils.dpToPxFloat(25f)
            anchorX = anchorY
        }
        // Adds a new marker on each call. Removing an earlier one is left to clearEpv.
        epvMarker = map.addMarker(epvMarkerOptions)
        if (isFirstUpdate) isFirstUpdate = false
        val context = mapFragment.context ?: return
        // dy is the distance from the marker centre to the top of the next trailer. It starts at
        // anchorY and grows by each trailer's scaled height.
        var dy = anchorY
        trailerContainer.removeAllViews()
        trailerViews.clear()
        // The container stays hidden while the new trailer views are built, and is shown only from
        // the block passed to setOnMapLoadedCallback.
        trailerContainer.visibility = View.INVISIBLE
        trailers?.forEach { vehicle ->
            val trailerView = ImageView(context).apply {
                adjustViewBounds = true
                layoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                val imageBytes: ByteArray =
                    decodeDataUri(vehicle.photoBase64, 0)
                val bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                // Keeps the aspect ratio at a fixed width. For example, a 200×300 source at a 108
                // px width gives a height of 108*300/200 = 162.
                val newHeight = scaledHeight(bmp.width, bmp.height)
                val scaled =
                    Bitmap.createScaledBitmap(bmp, IMAGE_WIDTH_PX, newHeight, false)
                bmp.recycle()
                setImageBitmap(scaled)
                // A negative pivot sits dy pixels above the view, which is at the marker centre.
                // Rotating the trailer therefore swings it around the vehicle point instead of
                // around its own middle.
                pivotY = -dy
                pivotX = (scaled.width shr 1).toFloat()
                dy += scaled.height
            }
            trailerContainer.addView(trailerView)
            trailerViews.add(trailerView)
        }
        // The callback unregisters itself, so it runs once per showEpv. Trailers become visible
        // only after the map has rendered and a projection is available for placing them.
        map.setOnMapLoadedCallback {
            map.setOnMapLoadedCallback(null)
            trailerContainer.visibility = View.VISIBLE
            // Animating from the marker's current rotation to that same value copies the marker's
            // heading onto each trailer.
            animateTrailers(epvMarker?.rotation ?: 0f)
            updatePositionTrailers(epvMarker?.position ?: position)
        }
    }

    fun clearEpv() {
        epvMarker?.remove()
        // map.clear also removes the route polyline and the start and end markers. The guard
        // allows clearEpv to be called before getMapAsync has delivered the map.
        if (::map.isInitialized) {
            map.clear()
        }
    }

    /**
     * LatLngBounds.Builder.build throws IllegalStateException if no point was included, so the
     * scenario must be non-empty.
     */
    fun fitScenarioBounds(scenario: DeliveryScenario) {
        val builder = LatLngBounds.Builder()
        scenario.scenario.forEach { entry ->
            builder.include(
                LatLng(
                    entry.lat,
                    entry.lng
                )
            )
        }
        val padding = resources.getDimensionPixelSize(R.dimen.spacing_40)
        map.animateCamera(
            CameraUpdateFactory.newLatLngBounds(builder.build(), padding),
            cameraPadding,
            null
        )
    }

    fun focusEntry(entry: DeliveryScenarioEntry) {
        map.animateCamera(
            CameraUpdateFactory.newLatLng(
                LatLng(
                    entry.lat,
                    entry.lng
                )
            ),
            cameraPadding,
            null
        )
    }


    /**
     * Linear interpolation in latitude and longitude from the current marker position to the entry
     * over 300 ms, where a value of 0.5 is the midpoint. Clearing the old listeners first means
     * only the latest target drives the marker. Nothing happens if no marker exists.
     */
    fun animateEpvTo(entry: DeliveryScenarioEntry) {
        epvMarker?.position?.let { currentLatLng ->
            moveAnimator.removeAllUpdateListeners()
            moveAnimator.addUpdateListener {
                (it.animatedValue as? Float)?.let { position ->
                    val latLng = LatLng(
                        entry.lat * position + (1 - position) * currentLatLng.latitude,
                        entry.lng * position + (1 - position) * currentLatLng.longitude
                    )
                    epvMarker?.position = latLng
                    updatePositionTrailers(latLng)
                }
            }
            moveAnimator.start()
        }
    }

    /**
     * Each call adds another polyline and replaces routePolyline, and clearRoute removes only the
     * one held there.
     */
    fun drawRoute(entries: List<DeliveryScenarioEntry>) {
        val context = mapFragment.context!!
        polylineOptions = PolylineOptions().apply {
            color(
                ResourcesCompat.getColor(
                    resources,
                    R.color.red_1_transparent,
                    context.theme
                )
            )
            width(resources.getDimension(R.dimen.maps_polyline_width))
            addAll(entries.map {
                LatLng(
                    it.lat,
                    it.lng
                )
            })
        }
        routePolyline = map.addPolyline(polylineOptions)
    }

    fun showDestinationMarkers(scenario: DeliveryScenario) {
        startMarker?.remove()
        endMarker?.remove()
        // first() and last() throw NoSuchElementException on an empty scenario.
        val firstStep = scenario.scenario.first()
        val lastStep = scenario.scenario.last()
        val startOptions = MarkerOptions()
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_destination))
            .anchor(0.5f, 0.5f)
            .flat(true)
        val endOptions = MarkerOptions()
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_order_destination))
            .anchor(0.5f, 0.5f)
            .flat(true)
            .title("${scenario.destination?.street} ${scenario.destination?.houseNumber}")
        startOptions.position(LatLng(firstStep.lat, firstStep.lng))
        endOptions.position(LatLng(lastStep.lat, lastStep.lng))
        startMarker = map.addMarker(startOptions)
        endMarker = map.addMarker(endOptions)
    }

    fun clearRoute() = routePolyline?.remove()

    /**
     * A single animator is reused by animateEpvTo, and start() on a running animator restarts it
     * from 0.
     */
    private val moveAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        interpolator = LinearInterpolator()
        duration = 300L
    }

    private val cameraPadding = CAMERA_PADDING

    /**
     * Cancels any running turn, then animates from the marker's current rotation. Trailer i copies
     * each value after a delay of (i+1)*80 ms, so the third trailer lags by 240 ms and the chain
     * turns like a ripple.
     */
    fun animateTrailers(newOrientation: Float) {
        rotationAnimator?.removeAllUpdateListeners()
        rotationAnimator?.cancel()
        val currentOrientation = epvMarker?.rotation ?: 0f
        rotationAnimator = ValueAnimator.ofFloat(currentOrientation, newOrientation).apply {
            addUpdateListener {
                val animatedOrientation = it.animatedValue as? Float
                if (animatedOrientation != null) {
                    epvMarker?.rotation = animatedOrientation
                    trailerViews.forEachIndexed { index, imageView ->
                        imageView.postDelayed(
                            { imageView.rotation = animatedOrientation },
                            (index + 1) * ORIENTATION_TRAILER_ANIMATION_DELAY_MS
                        )
                    }
                }
            }
            interpolator = LinearInterpolator()
            duration = 300L
            start()
        }
    }

    private val trailerViews = mutableListOf<ImageView>()

    /**
     * Each trailer is centred horizontally on the marker's screen x. Below it, trailers are
     * stacked using their measured width and height, which are 0 until the views have been laid
     * out.
     */
    private fun updatePositionTrailers(position: LatLng) {
        var dy = anchorY
        map.projection.toScreenLocation(position).let { point ->
            trailerViews.forEach {
                it.x = point.x.toFloat() - (it.width shr 1)
                it.y = point.y.toFloat() + dy
                dy += it.height
            }
        }
    }

    /**
     * Integer division truncates the height toward zero.
     */
    private fun scaledHeight(sourceWidth: Int, sourceHeight: Int): Int =
        IMAGE_WIDTH_PX * sourceHeight / sourceWidth

    private companion object {
        /**
         * These values are computed once, when the companion object is first used.
         */
        val IMAGE_WIDTH_PX = DisplayUtils.dpToPxFloat(36f).toInt()
        val IMAGE_HEIGHT_PX = DisplayUtils.dpToPxFloat(52f).toInt()
        const val CAMERA_PADDING = 5
        const val ORIENTATION_TRAILER_ANIMATION_DELAY_MS = 80L
    }

}
