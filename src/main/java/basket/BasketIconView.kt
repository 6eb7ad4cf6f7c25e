/*
 * Image view for the basket tab that shows whichever icon its presenter chooses. The presenter is
 * built lazily from InstanceHolder providers on first use. It is attached while the window is
 * visible and detached otherwise. setIconConfig passes the icon rules to it.
 */
package basket

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.instance.InstanceHolder
import com.raltarel.android.R
import com.raltarel.android.model.bootstrap.IconConfig

class BasketIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AppCompatImageView(context, attrs, defStyle), BasketIconTarget {

    private val presenter: BasketTabIconPresenter by lazy {
        BasketTabIconPresenter(
            InstanceHolder.getInstance().provideUserRepository(),
            InstanceHolder.getInstance().provideDispatchers(),
            InstanceHolder.getInstance().provideTaskScheduler()
        )
    }

    init {
        // The default drawable stays until the presenter sends a count that matches a configured
        // icon.
        showDefaultIcon()
    }

    override fun showDefaultIcon() {
        setImageResource(R.drawable.ic_tab_bar_basket)
    }

    override fun setBasketIcon(bitmap: Bitmap) {
        setImageBitmap(bitmap)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)

        // INVISIBLE and GONE both detach, and in the base presenter that schedules a delayed cart
        // check.
        when(visibility) {
            VISIBLE ->  presenter.setView(this)
            else ->  presenter.detach()
        }
    }

    fun setIconConfig(iconConfig: IconConfig) {
        // Only stored here: the icon is not redrawn until the next cart count arrives.
        presenter.iconConfig = iconConfig
    }

    override fun setBasketIcon(resId: Int) {
        setImageResource(resId)
    }
}
