/*
 * Shows live delivery tracking on a Google map and implements DeliveryTrackingView for
 * DeliveryTrackingPresenter. onCreate injects dependencies, checks the delivery id and initializes
 * the Maps SDK. Each onResume builds a new presenter and DeliveryMapController and starts the
 * presenter once the map is initialized. From then on, presenter callbacks send route, vehicle and
 * marker updates to the controller and ETA or arrival texts to the animated header. onPause calls
 * clearEpv and detaches the presenter, so both objects belong to a single resumed period. Without
 * a valid id, the lifecycle methods and the info link return early and never create them.
 */
package app.delivery5

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import app.animation.SimpleAnimationListener
import app.delivery.EtaTextFormatter
import app.delivery.ErrorReporter
import app.di2.GlideViews
import app.injection2.BaseFragment
import app.instance.InstanceHolder
import app.order.banner.BannerSource
import app.support.DeepLinkRouter
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.SupportMapFragment
import com.raltarel.android.R
import com.raltarel.android.model.TimeWindow
import com.raltarel.android.model.delivery.DeliveryDriver
import com.raltarel.android.model.delivery.DeliveryScenario
import com.raltarel.android.model.delivery.DeliveryScenarioEntry
import com.raltarel.android.model.delivery.Vehicle
import de.hdodenhof.circleimageview.CircleImageView
import timber.log.Timber

class DeliveryMapFragment : BaseFragment(), DeliveryTrackingView {

    companion object {
        fun newInstance(deliveryId: String, from: String?) = DeliveryMapFragment()
            .apply {
                arguments = bundleOf("extra_delivery_id" to deliveryId, "extra_from" to from)
            }
    }

    lateinit var navigationManager: DeepLinkRouter
    lateinit var assetsProvider: BannerSource
    /**
     * Replaced on every onResume, so each resumed period gets its own presenter.
     */
    lateinit var presenter: DeliveryTrackingPresenter

    /**
     * Also serves as the validity flag: it stays uninitialized when the arguments lack a usable
     * id, and onPause, onResume and onInfoClicked check isInitialized before going further.
     */
    private lateinit var deliveryId: String
    private lateinit var picnicMap: DeliveryMapController
    private lateinit var headerEtaAnimation: Animation

    override fun getLayoutResId() = R.layout.fragment_delivery_map

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().injectDeliveryMapFragment(this)

        // A missing or empty id is reported, and onCreate stops before loading the header
        // animation and initializing Maps.
        val deliveryId = arguments?.getString("extra_delivery_id")
        if (deliveryId.isNullOrEmpty()) {
            ErrorReporter.reportException(IllegalStateException("A valid deliveryId must be provided"))
            return
        }

        this.deliveryId = deliveryId

        headerEtaAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out_in)

        // Requests the latest renderer; the callback receives the renderer the SDK actually chose
        // and only logs it.
        context?.let {
            MapsInitializer.initialize(
                    it,
                    MapsInitializer.Renderer.LATEST,
                    ::logRendererVersion
            )
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.info_link)
                .setOnClickListener(this::onInfoClicked)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Without an id, onResume never created picnicMap or presenter, so touching them here
        // would throw.
        if (!::deliveryId.isInitialized) return
        picnicMap.clearEpv()
        presenter.detach()
    }

    override fun onResume() {
        super.onResume()
        if (!::deliveryId.isInitialized) return

        // Inside run, the holder is the receiver for the provide calls, hence the explicit
        // this@DeliveryMapFragment for the view.
        InstanceHolder.getInstance().run {
            presenter = DeliveryTrackingPresenter(
                deliveryId = deliveryId,
                deliveryControl = provideTrackingManager(),
                analyticsHelper = provideCartProvider()
            )
            presenter.setView(this@DeliveryMapFragment)

            // A null "extra_from" is sent as an empty string.
            presenter.trackOrderDeliveryMap(arguments?.getString("extra_from").orEmpty())
        }

        // The map fragment has to be present under R.id.map in the child fragment manager; a null
        // result fails this non-null cast.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        picnicMap = DeliveryMapController(
            mapFragment = mapFragment,
            assetsProvider = assetsProvider,
            trailerContainer = requireView().findViewById<FrameLayout>(R.id.trailer_container)
        )
        // Deferring presenter.start() to the initMap callback means loading begins only after the
        // map is initialized.
        picnicMap.initMap { presenter.start() }
    }

    private fun logRendererVersion(renderer: MapsInitializer.Renderer) {
        when (renderer) {
            MapsInitializer.Renderer.LATEST -> Timber.d("Maps SDK: The latest version of the renderer is used.")
            MapsInitializer.Renderer.LEGACY -> Timber.d("Maps SDK: The legacy version of the renderer is used.")
            else -> Unit
        }
    }

    private fun onInfoClicked(itemView: View) {
        if (!::deliveryId.isInitialized) return
        context?.let { navigationManager.openDeliveryReceipt(it, deliveryId) }
    }

    override fun showLoadError() {
        // Retry calls start() again on the current presenter.
        showErrorView({ presenter.start() })
    }

    override fun showEntries(entries: List<DeliveryScenarioEntry>) {
        picnicMap.drawRoute(entries)
    }

    override fun showScenarioInfo(scenario: DeliveryScenario) {
        picnicMap.showDestinationMarkers(scenario)
    }

    override fun showVehicleInfo(lastVehicle: Vehicle?, history: List<Vehicle>?, entry: DeliveryScenarioEntry) {
        picnicMap.showEpv(lastVehicle, history, entry)
    }

    override fun showLastEntry(entry: DeliveryScenarioEntry) {
        picnicMap.focusEntry(entry)
    }

    override fun showCurrentEntry(entry: DeliveryScenarioEntry) {
        picnicMap.animateEpvTo(entry)
    }

    override fun showEtaWindow(timeRange: TimeWindow, driverName: String) {
        context?.let { animateHeaderText(EtaTextFormatter.timeRangeText(it, timeRange, driverName, darkTheme = true)) }
    }

    override fun showDistance(distance: Float) {
        picnicMap.animateTrailers(distance)
    }

    /**
     * With no driver or no photo URL nothing changes, and the photo view keeps its current
     * visibility.
     */
    override fun showDriver(deliveryDriver: DeliveryDriver?) {
        deliveryDriver
            ?.photoUrl
            ?.let { photoUrl ->
                with(requireView().findViewById<CircleImageView>(R.id.delivery_guy)) {
                    GlideViews.with(this)
                        .load(photoUrl)
                        .into(this)

                    visibility = View.VISIBLE
                }
            }
    }

    override fun showArrived(driverName: String) {
        context?.let { animateHeaderText(EtaTextFormatter.driverArrivedText(it, driverName, darkTheme = true)) }
    }

    override fun showEtaMinutes(etaMinutes: Long, driverName: String) {

        context?.let { animateHeaderText(EtaTextFormatter.timeEtaText(it, driverName, etaMinutes, true)) }
    }

    override fun clearRoute() {
        picnicMap.clearRoute()
    }

    override fun showCloseBy() {
        context?.let { animateHeaderText(EtaTextFormatter.almostThereText(it, true)) }
    }

    override fun showScenarioDetails(scenario: DeliveryScenario) {
        // A successful details update removes any error view left by showLoadError, then calls
        // fitScenarioBounds.
        hideErrorView()
        picnicMap.fitScenarioBounds(scenario)
    }

    /**
     * Identical text is skipped, so repeated updates do not replay the animation. Otherwise the
     * text is swapped in only when headerEtaAnimation ends. setAnimationListener replaces the
     * earlier listener, so if a new text arrives mid-animation, only the newest one is applied.
     * The comparison is against the text currently shown, not a text still waiting to be set.
     */
    private fun animateHeaderText(b: CharSequence) {
        val textString = b.toString()
        if (textString != requireView().findViewById<TextView>(R.id.header_eta).text.toString()) {
            headerEtaAnimation.setAnimationListener(object : SimpleAnimationListener() {
                override fun onAnimationEnd(animation: Animation) {
                    requireView().findViewById<TextView>(R.id.header_eta).text = b
                }
            })
            requireView().findViewById<TextView>(R.id.header_eta).startAnimation(headerEtaAnimation)
        }
    }
}
