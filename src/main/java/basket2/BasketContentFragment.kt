package basket2

import android.os.Bundle
import app.bridge.basket.BasketBridge
import app.bridge4.ErnBridge
import app.instance.InstanceHolder
import com.walmartlabs.ern.container.ElectrodeMiniAppFragment
import java.util.UUID

/**
 * Hosts the basket mini app, which draws the cart lines inside BasketFragment. Basket API events
 * (slot selector, delivery detail, checkout) and the shopping API events it raises for its own
 * view id (product details, deeplinks, alternatives) are handed to the listener.
 */
class BasketContentFragment : ElectrodeMiniAppFragment() {

    private var listener: ReplaceableItemListener? = null

    /**
     * Sent to the mini app as "viewId"; shopping API events carrying another id belong to other
     * mini apps and are ignored.
     */
    private val instanceId = UUID.randomUUID().toString()

    private var slotSelectorSubscription: UUID? = null
    private var deliveryDetailSubscription: UUID? = null
    private var checkoutSubscription: UUID? = null
    private var showPdpSubscription: UUID? = null
    private var openDeeplinkSubscription: UUID? = null
    private var showAlternativesSubscription: UUID? = null

    override fun getMiniAppName(): String {
        return "MideMexBasketMiniApp"
    }

    fun setListener(listener: ReplaceableItemListener?) {
        this.listener = listener
    }

    /**
     * Passes the basket state to the mini app as its props.
     */
    fun setInitData(data: BasketInitData) {
        data.setViewId(instanceId)
        addInitialProps(data.toBundle())
    }

    /**
     * Only the minimum-order-value error is shown inside the basket content.
     */
    fun showError(message: String) {
        BasketBridge.getBridge().emitMinimumOrderValueError(message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val basketBridge = BasketBridge.getBridge()
        slotSelectorSubscription = basketBridge.registerSlotSelectorListener {
            listener?.onSelectSlotClicked()
        }
        deliveryDetailSubscription = basketBridge.registerDeliveryDetailListener { deliveryId ->
            if (deliveryId != null) {
                listener?.onDeliveryClicked(deliveryId)
            }
        }
        checkoutSubscription = basketBridge.registerCheckoutListener {
            listener?.onStartCheckoutClicked()
        }

        val shoppingBridge = ErnBridge.getBridge()
        showPdpSubscription = shoppingBridge.registerShowPdp {
            if (instanceId == it?.viewId) {
                listener?.onArticleClicked(it.articleId, it.features ?: emptyList())
            }
        }
        openDeeplinkSubscription = shoppingBridge.registerOpenDeeplink {
            if (instanceId == it?.viewId) {
                listener?.onDeeplinkClicked(it.link, it.method ?: "")
            }
        }
        showAlternativesSubscription = shoppingBridge.registerShowAlternatives {
            if (instanceId == it?.viewId) {
                // Only articles held in the cart can be replaced.
                val item = InstanceHolder.getInstance().provideDispatchers().findListItem(it.articleId)
                if (item != null) {
                    listener?.onReplaceItem(item)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        BasketBridge.getBridge().emitBasketAppear(instanceId)
    }

    override fun onPause() {
        super.onPause()
        BasketBridge.getBridge().emitBasketDisappear(instanceId)
    }

    override fun onDestroy() {
        super.onDestroy()
        val basketBridge = BasketBridge.getBridge()
        slotSelectorSubscription?.let(basketBridge::removeSlotSelectorListener)
        deliveryDetailSubscription?.let(basketBridge::removeDeliveryDetailListener)
        checkoutSubscription?.let(basketBridge::removeCheckoutListener)
        val shoppingBridge = ErnBridge.getBridge()
        showPdpSubscription?.let(shoppingBridge::unregisterShowPdp)
        openDeeplinkSubscription?.let(shoppingBridge::unregisterOpenDeeplink)
        showAlternativesSubscription?.let(shoppingBridge::unregisterShowAlternatives)
    }

    companion object {
        /**
         * Null init data starts the mini app without props; showInitData sets them later.
         */
        fun newInstance(initData: BasketInitData?): BasketContentFragment {
            val fragment = BasketContentFragment()
            initData?.let { fragment.setInitData(it) }
            return fragment
        }
    }
}
