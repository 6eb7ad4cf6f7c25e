/*
 * Shows a live map of one delivery, with a header message and a driver photo. The delivery id is
 * read in onCreate, and every later lifecycle method and click checks whether deliveryId was set,
 * so a missing id reports an error and leaves the screen inactive. Each onResume builds a new
 * presenter and PicnicMap wrapper and calls presenter.load only once the map is ready; onPause
 * pauses the map and stops the presenter. The presenter calls back into the DeliveryMapView
 * methods, and most of them forward straight to PicnicMap. ETA and driver texts are built by
 * EtaFormatter and reach the header through showTopMessage, which animates the change.
 */
package com.raltarel.android.ui.fragment.delivery.map

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.gms.maps.SupportMapFragment
import com.raltarel.android.R
import com.raltarel.android.configuration.injection.AppComponent
import com.raltarel.android.configuration.modules.GlideApp
import com.raltarel.android.deeplink.DeepLinkHandler
import com.raltarel.android.navigation.NavigationManager
import com.raltarel.android.model.TimeWindow
import com.raltarel.android.model.delivery.DeliveryDriver
import com.raltarel.android.model.delivery.DeliveryScenario
import com.raltarel.android.model.delivery.DeliveryScenarioEntry
import com.raltarel.android.model.delivery.Vehicle
import com.raltarel.android.util.ErrorReporter
import com.raltarel.android.util.EtaFormatter
import com.raltarel.android.util.assets.LocalAssetsProvider
import com.raltarel.android.ui.common.animation.SimpleAnimationListener
import com.raltarel.android.ui.fragment.BaseFragment
import de.hdodenhof.circleimageview.CircleImageView
import javax.inject.Inject

class DeliveryMapFragment : BaseFragment(), DeliveryMapView {
    /**
     * This is replaced on every onResume, and the view callbacks expect it to have been set by
     * then.
     */
    lateinit var presenter: DeliveryMapPresenter

    // Map wrapper
    private lateinit var picnicMap: PicnicMap

    // Injected assets provider
    @Inject lateinit var assetsProvider: LocalAssetsProvider

    // Injected navigation
    @Inject lateinit var navigationManager: NavigationManager

    // Delivery information
    private lateinit var deliveryId: String
    /**
     * One Animation is shared by all header updates, and its listener is replaced for each new
     * message.
     */
    private lateinit var headerEtaAnimation: Animation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen here, because onViewCreated and onResume use navigationManager and
        // assetsProvider.
        AppComponent.get().inject(this)

        // Retrieve the provided deliveryId or report an error
        arguments?.getString("extra_delivery_id").let {
            // On this path, deliveryId and headerEtaAnimation are both left uninitialized, so
            // checking deliveryId elsewhere also protects the animation.
            if (it.isNullOrEmpty()) {
                ErrorReporter.reportError(IllegalStateException("A valid deliveryId must be provided"))
            } else {
                deliveryId = it

                // Preload animation
                headerEtaAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out_in)
            }
        }
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        v
            .findViewById<TextView>(R.id.tv_map_expand)
            .setOnClickListener {
                if (!::deliveryId.isInitialized) return@setOnClickListener
                // context is null once the fragment is detached, and in that case the click does
                // nothing.
                context?.let { context ->
                    navigationManager.openDeliveryMap(
                        context,
                        deliveryId,
                        DeepLinkHandler.DisplayMode.FULL_SCREEN
                    )
                }
            }
    }

    override fun onResume() {
        super.onResume()
        if (!::deliveryId.isInitialized) return

        val deliveryControl = AppComponent.get().getDeliveryControl()
        val analyticsHelper = AppComponent.get().getAnalyticsHelper()
        // Initialise the presenter and attach the view
        presenter = DeliveryMapPresenter(deliveryId, deliveryControl, analyticsHelper)
        presenter.attachView(this)

        // Check if from was provided when created
        arguments?.getString("extra_from").let {
            // A missing origin is passed to the presenter as an empty string.
            presenter.setFrom(it ?: "")
        }

        // Retrieve the SupportMapFragment and wait the map to get ready
        val mapFragment =
            childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        picnicMap = PicnicMap(
            mapFragment,
            assetsProvider,
            requireView().findViewById<FrameLayout>(R.id.trailer_container)
        )
        // Loading waits for the map, because the scenario, vehicle and progress callbacks draw
        // onto it.
        picnicMap.setOnMapReady { presenter.load() }
    }

    override fun onPause() {
        super.onPause()
        if (!::deliveryId.isInitialized) return

        // picnicMap is set in every onResume that gets past the same check, so it is initialized
        // here.
        picnicMap.pause()
        presenter.stop()
    }

    override fun showScenario(scenario: DeliveryScenario) {
        // A scenario arriving clears any error view left by an earlier retry.
        hideErrorView()
        picnicMap.updateScenario(scenario)
    }

    override fun updateProgress(progress: Float) {
        picnicMap.updateProgress(progress)
    }

    override fun showScenarioEntry(scenarioEntries: DeliveryScenarioEntry) {
        picnicMap.showScenarioEntry(scenarioEntries)
    }

    override fun showScenarioEntries(scenarioEntries: List<DeliveryScenarioEntry>) {
        picnicMap.showScenarioEntries(scenarioEntries)
    }

    override fun updateScenario(scenario: DeliveryScenario) = picnicMap.showScenario(scenario)

    override fun showVehicle(
        vehicle: Vehicle?,
        delivered: List<Vehicle>?,
        entryTarget: DeliveryScenarioEntry
    ) = picnicMap.showVehicle(vehicle, delivered, entryTarget)

    override fun updateScenarioEntry(scenarioEntries: DeliveryScenarioEntry) {
        picnicMap.updateScenarioEntry(scenarioEntries)
    }

    override fun clearMap() = picnicMap.clearMap()

    override fun showDriver(driver: DeliveryDriver?) {
        // If the driver or the photo URL is null, the avatar keeps its current image and
        // visibility.
        driver?.photoUrl?.let {
            GlideApp.with(requireView().findViewById<CircleImageView>(R.id.deliveryGuy))
                .load(it)
                .into(requireView().findViewById<CircleImageView>(R.id.deliveryGuy))
            requireView().findViewById<CircleImageView>(R.id.deliveryGuy).visibility = View.VISIBLE
        }
    }

    override fun showEta(etaWindow: TimeWindow, driverName: String) {
        context?.let {
            showTopMessage(
                EtaFormatter.etaMessage(
                    it,
                    etaWindow,
                    driverName,
                    true
                )
            )
        }
    }

    override fun showArrivalTime(etaEpoch: Long, driverName: String) {
        context?.let { showTopMessage(EtaFormatter.arrivalMessage(it, driverName, etaEpoch, true)) }
    }

    override fun showNoEta() {
        context?.let { showTopMessage(EtaFormatter.noEtaMessage(it, true)) }
    }

    override fun showDriverName(driverName: String) {
        context?.let { showTopMessage(EtaFormatter.driverNameMessage(it, driverName, true)) }
    }

    override fun retryLoad() {
        // Retry reloads using whichever presenter the latest onResume created.
        showRetry {
            presenter.load()
        }
    }

    private fun showTopMessage(message: CharSequence) {
        // Check if we are trying to show the same message
        if (message.toString() == requireView().findViewById<TextView>(R.id.txt_top_message).text.toString()) return

        // Apply animation and update message on end
        headerEtaAnimation.setAnimationListener(object : SimpleAnimationListener() {
            override fun onAnimationEnd(animation: Animation) {
                requireView().findViewById<TextView>(R.id.txt_top_message).text = message
            }
        })

        // Because the animation object is shared, whichever listener was set last is the one that
        // writes the text when the animation ends.
        requireView().findViewById<TextView>(R.id.txt_top_message).startAnimation(headerEtaAnimation)
    }

    override fun getLayoutResId() = R.layout.fragment_delivery_map

    companion object Factory {
        /**
         * from may be null, in which case the arguments hold null and onResume turns it into an
         * empty string.
         */
        fun create(deliveryId: String, from: String?) = DeliveryMapFragment().apply {
            arguments = bundleOf(
                "extra_delivery_id" to deliveryId,
                "extra_from" to from
            )
        }
    }
}
