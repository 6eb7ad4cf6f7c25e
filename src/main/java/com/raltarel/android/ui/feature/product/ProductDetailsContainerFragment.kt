/*
 * Hosts a React Native product detail mini app and relays its bridge events to the host and the
 * view model. onCreate takes the initial data and the unavailable item id from arguments or saved
 * state and starts the view model load. It then passes the data with a random viewId as props and
 * registers six event listeners. The event bus is shared, so each listener drops events whose view
 * id differs from this instance's. The returned listener ids let onDestroy unregister them, and
 * onSaveInstanceState writes both values out so that onCreate can also read them from saved state.
 */
package com.raltarel.android.ui.feature.product

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders
import com.altenia.pdp.api.events.AddToCartEvent
import com.altenia.pdp.api.events.BackEvent
import com.altenia.pdp.api.events.CartCountEvent
import com.altenia.pdp.api.events.LinkEvent
import com.altenia.pdp.api.events.PdpApi
import com.altenia.pdp.api.events.WishlistCountEvent
import app.instance.InstanceHolder
import com.raltarel.android.model.listitems.ReplaceableItem
import app.delivery.ErrorReporter
import viewmodel.ViewModelFactory
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEventListener
import com.walmartlabs.ern.container.miniapps.MideMexPdpMiniAppFragment
import java.util.UUID
import javax.inject.Inject

class ProductDetailsContainerFragment : MideMexPdpMiniAppFragment() {

  /**
   * Filled by the InstanceHolder injection in onCreate; it must be set before the ViewModel is
   * created.
   */
  @Inject
  lateinit var viewModelFactory: ViewModelFactory

  var callbacks: ContainerListener? = null

  private lateinit var viewModel: ProductDetailsViewModel

  /**
   * The ids the bus returns on registration stay null until then; onDestroy uses them to remove
   * exactly these listeners.
   */
  private var closeEventId: UUID? = null
  private var cartCountEventId: UUID? = null
  private var wishlistCountEventId: UUID? = null
  private var addToCartEventId: UUID? = null
  private var linkEventId: UUID? = null
  private var backEventId: UUID? = null

  /**
   * Both values are held in fields so that onSaveInstanceState can persist them.
   */
  private var initialData: ProductDetailsInitData? = null
  private var unavailableItemId: String? = null

  /**
   * Identifies this view, so that only the events sent for it are handled
   */
  private val viewId = UUID.randomUUID().toString()
  /**
   * The bus delivers events for every PDP view, which is why each listener checks viewId.
   */
  private val eventBus = PdpApi.events()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    InstanceHolder.getInstance().inject(this)

    // ViewModelProviders scopes the model to this fragment, so it is kept across configuration
    // changes.
    viewModel = ViewModelProviders.of(this, viewModelFactory).get(ProductDetailsViewModel::class.java)

    // Arguments take precedence; saved state is only the fallback when the arguments lack the
    // value.
    initialData =
      arguments?.getParcelable(ARG_PRODUCT_DETAILS_INITIAL_DATA)
          ?: savedInstanceState?.getParcelable(ARG_PRODUCT_DETAILS_INITIAL_DATA)

    // The local copy allows a smart cast to non-null after the check below.
    val initialData = initialData
    // Without initial data it reports the error, runs onDestroy and returns before loading or
    // registering anything; the null ids make the removals there no-ops.
    if (initialData == null) {
      ErrorReporter.reportException(IllegalArgumentException("productDetailsInitData was not passed"))
      onDestroy()
      return
    }

    unavailableItemId = arguments?.getString(ARG_UNAVAILABLE_ITEM_ID)
        ?: savedInstanceState?.getString(ARG_UNAVAILABLE_ITEM_ID)

    // Loading starts with the article id and the optional unavailable item id, before the props
    // are handed to the mini app.
    viewModel.load(initialData.articleId, unavailableItemId)

    // Pass the initial data as props for the react native component
    val props = initialData.toBundle()
    // Passing viewId lets the mini app tag its events; the listeners below compare against this
    // value.
    props.putString("viewId", viewId)

    addInitialProps(props)

    // The close event's payload is the view id itself, so it is compared directly rather than
    // through a getter.
    closeEventId = eventBus.addCloseEventListener(object : ElectrodeBridgeEventListener<String> {
      override fun onEvent(eventPayload: String?) {
        closeEvent(eventPayload)
      }

      private fun closeEvent(eventViewId: String?) {
        if (eventViewId != viewId) return
        callbacks?.onClose()
      }
    })

    cartCountEventId = eventBus.addCartCountEventListener(object : ElectrodeBridgeEventListener<CartCountEvent> {
      override fun onEvent(eventPayload: CartCountEvent?) {
        cartCountEvent(eventPayload)
      }

      private fun cartCountEvent(event: CartCountEvent?) {
        // A null event also fails this check because null differs from viewId; past it, event is
        // known to be non-null.
        if (event?.getviewId() != viewId) return
        viewModel.onCartCountChanged(event.getcount())
      }
    })

    wishlistCountEventId = eventBus.addWishlistCountEventListener(object : ElectrodeBridgeEventListener<WishlistCountEvent> {
      override fun onEvent(eventPayload: WishlistCountEvent?) {
        wishlistCountEvent(eventPayload)
      }

      private fun wishlistCountEvent(event: WishlistCountEvent?) {
        if (event?.getviewId() != viewId) return
        viewModel.onWishlistCountChanged(event.getcount())
      }
    })

    addToCartEventId = eventBus.addAddToCartEventListener(object : ElectrodeBridgeEventListener<AddToCartEvent> {
      override fun onEvent(eventPayload: AddToCartEvent?) {
        addToCartEvent(eventPayload)
      }

      private fun addToCartEvent(event: AddToCartEvent?) {
        if (event?.getviewId() != viewId) return
        // The host receives the view model's current item, and the cast throws ClassCastException
        // if that item is not a ReplaceableItem.
        viewModel.currentItem()?.let { callbacks?.onAddToCart(it as ReplaceableItem) }
      }
    })

    linkEventId = eventBus.addLinkEventListener(object : ElectrodeBridgeEventListener<LinkEvent> {
      override fun onEvent(eventPayload: LinkEvent?) {
        linkEvent(eventPayload)
      }

      private fun linkEvent(event: LinkEvent?) {
        if (event?.getviewId() != viewId) return
        // The view model records the link opening before the host handles the link.
        viewModel.onLinkOpened()
        callbacks?.onLinkClicked(event.getlink())
      }
    })

    backEventId = eventBus.addBackEventListener(object : ElectrodeBridgeEventListener<BackEvent> {
      override fun onEvent(eventPayload: BackEvent?) {
        backEvent(eventPayload)
      }

      private fun backEvent(event: BackEvent?) {
        if (event?.getviewId() != viewId) return
        // As with links, the view model is told first and the host second.
        viewModel.onBackPressed()
        callbacks?.onBack()
      }
    })
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)

    // Null values are skipped, so the fallback reads in onCreate return null for them.
    initialData?.let { outState.putParcelable(ARG_PRODUCT_DETAILS_INITIAL_DATA, it) }
    unavailableItemId?.let { outState.putString(ARG_UNAVAILABLE_ITEM_ID, it) }
  }

  override fun onDestroy() {
    super.onDestroy()

    // Each listener is removed by its own id; an id that was never set is skipped.
    closeEventId?.let { eventBus.removeCloseEventListener(it) }
    cartCountEventId?.let { eventBus.removeCartCountEventListener(it) }
    wishlistCountEventId?.let { eventBus.removeWishlistCountEventListener(it) }
    addToCartEventId?.let { eventBus.removeAddToCartEventListener(it) }
    linkEventId?.let { eventBus.removeLinkEventListener(it) }
    backEventId?.let { eventBus.removeBackEventListener(it) }
  }

  companion object ProductDetailsCompanion {
    private const val ARG_PRODUCT_DETAILS_INITIAL_DATA = "PRODUCT_DETAILS_INITIAL_DATA"
    private const val ARG_UNAVAILABLE_ITEM_ID = "UNAVAILABLE_ITEM_ID"

    /**
     * Both values go into the arguments; a null unavailableItemId is stored as a null entry and
     * reads back as null in onCreate.
     */
    fun newInstance(parameters: ProductDetailsInitData, unavailableItemId: String?) =
        ProductDetailsContainerFragment().apply {
          arguments =
              bundleOf(
                  ARG_PRODUCT_DETAILS_INITIAL_DATA to parameters,
                  ARG_UNAVAILABLE_ITEM_ID to unavailableItemId
              )
        }
  }
}
