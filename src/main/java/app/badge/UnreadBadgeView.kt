package app.badge

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.cart4.AccountGateway
import app.instance.InstanceHolder
import com.raltarel.android.R
import com.raltarel.android.model.Message
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy

/**
 * A tab's notification badge (NOTIFICATION decorator): a round badge with the number of unread
 * messages for displayPositionsToNotify, hidden while there are none.
 */
class UnreadBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    /**
     * Read when the view is attached to a window; set it before adding the view.
     */
    var displayPositionsToNotify: List<Message.DisplayPosition?> = emptyList()

    private val messagesInteractor: AccountGateway by lazy {
        InstanceHolder.getInstance().provideSettingsStore()
    }

    private var countSubscription: Disposable? = null

    init {
        gravity = Gravity.CENTER
        textSize = 8f
        setTextColor(ContextCompat.getColor(context, R.color.white))
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(ContextCompat.getColor(context, R.color.screens_badge))
        }
        visibility = GONE
    }

    private fun showCount(count: Long) {
        text = if (count > MAX_SHOWN) "$MAX_SHOWN+" else count.toString()
        visibility = if (count > 0) VISIBLE else GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        countSubscription?.dispose()
        val positions = displayPositionsToNotify.filterNotNull()
        if (positions.isEmpty()) {
            return
        }
        countSubscription = messagesInteractor.countDisplayPositions(positions)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { }, onNext = { count -> showCount(count) })
    }

    override fun onDetachedFromWindow() {
        countSubscription?.dispose()
        countSubscription = null
        super.onDetachedFromWindow()
    }

    private companion object {
        const val MAX_SHOWN = 9L
    }
}
